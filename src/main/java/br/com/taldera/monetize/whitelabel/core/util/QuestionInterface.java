/*
 * Bridge object whose handleResponse is exposed to WebView JavaScript to record an answer to a
 * question. It finds the content by external id and marks the chosen answer as checked on the
 * matching question element. It then saves the answer through QuestionService, using update when
 * an answer is already stored for that question and insert otherwise. Finally it hands the
 * question element to QuestionService.handleAnswer.
 */
package br.com.taldera.monetize.whitelabel.core.util;

import android.support.v7.app.ActionBarActivity;
import android.webkit.JavascriptInterface;

import br.com.taldera.monetize.whitelabel.sdk.models.content.Answer;
import br.com.taldera.monetize.whitelabel.sdk.models.content.Content;
import br.com.taldera.monetize.whitelabel.sdk.models.content.Element;
import br.com.taldera.monetize.whitelabel.sdk.services.ContentService;
import br.com.taldera.monetize.whitelabel.sdk.services.QuestionService;

import java.util.List;

public class QuestionInterface {
	ActionBarActivity activity;

	public QuestionInterface(ActionBarActivity activity) {
		this.activity = activity;
	}

	/**
	 * From API 17 on, only methods carrying this annotation can be called from page JavaScript.
	 */
	@JavascriptInterface
	public void handleResponse(String externalId, String questionId, String answerId) {

		Content content = ContentService.findByExternalId(externalId);

		List<Element> questionElements = content.getElementsByType("question");
		for (Element elementoQuestao : questionElements) {
			if (elementoQuestao.getId().equals(questionId)) {

				// checks for clicked option and unselects the other options
				for (Answer answer : elementoQuestao.getData().getAnswers()) {
					// Every answer is unchecked first, so only the one whose id equals the trimmed
					// answerId stays checked. For example, answers a1, a2 and a3 with answerId
					// "a2" leave only a2 checked.
					answer.setChecked(false);
					if (answer.getId().equals(answerId.trim())) {
						answer.setChecked(true);
						// cria a questão se nao existir, caso contrário apenas atualiza
						if (!QuestionService.findAnswerByQuestionId(content, questionId).isEmpty())
							QuestionService.update(content, questionId, answerId);
						else
							QuestionService.insert(content, questionId, answerId);
					}
				}
				// Runs once for each matching question element, after its answers are updated,
				// even when no answer id matched.
				QuestionService.handleAnswer(externalId, elementoQuestao);
			}
		}
	}
}
