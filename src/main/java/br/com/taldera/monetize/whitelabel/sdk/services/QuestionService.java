package br.com.taldera.monetize.whitelabel.sdk.services;

import br.com.taldera.monetize.whitelabel.sdk.dao.QuestionDAO;
import br.com.taldera.monetize.whitelabel.sdk.enums.InteractionType;
import br.com.taldera.monetize.whitelabel.sdk.models.Question;
import br.com.taldera.monetize.whitelabel.sdk.models.Schedule;
import br.com.taldera.monetize.whitelabel.sdk.models.content.Answer;
import br.com.taldera.monetize.whitelabel.sdk.models.content.Content;
import br.com.taldera.monetize.whitelabel.sdk.models.content.Element;

/**
 * Keeps the answers the user chose for the questions of the contents.
 */
public class QuestionService {

	private static QuestionDAO questionDAO;

	public static void init(QuestionDAO questionDAO) {
		QuestionService.questionDAO = questionDAO;
	}

	/**
	 * @return the id of the answer chosen for the question of the content, or "" if none was chosen.
	 */
	public static String findAnswerByQuestionId(Content content, String questionId) {
		Question question = questionDAO.findById(content.getId(), questionId);
		return question != null ? question.getAnswerId() : "";
	}

	public static void insert(Content content, String questionId, String answerId) {
		Question question = new Question();
		question.setContentId(content.getId());
		question.setQuestionId(questionId);
		question.setAnswerId(answerId);
		questionDAO.add(question);
	}

	public static void update(Content content, String questionId, String answerId) {
		Question question = questionDAO.findById(content.getId(), questionId);
		question.setAnswerId(answerId);
		questionDAO.merge(question);
	}

	/**
	 * Schedules the answer checked in the question element for the server, as a choice on the content.
	 */
	public static void handleAnswer(String contentExternalId, Element questionElement) {
		for (Answer answer : questionElement.getData().getAnswers()) {
			if (answer.isChecked()) {
				Schedule schedule = new Schedule();
				schedule.setExternalId(contentExternalId);
				schedule.setInteractionType(InteractionType.ANSWER.getIntTyped());
				schedule.setValue(answer.getId());
				schedule.setActionInsert();
				ScheduleService.handleScheduleList(schedule);
			}
		}
	}

}
