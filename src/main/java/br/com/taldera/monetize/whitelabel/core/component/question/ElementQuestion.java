package br.com.taldera.monetize.whitelabel.core.component.question;

import android.content.res.Resources;

import br.com.taldera.monetize.whitelabel.sdk.models.content.Answer;
import br.com.taldera.monetize.whitelabel.sdk.models.content.Content;
import br.com.taldera.monetize.whitelabel.sdk.models.content.Element;
import br.com.taldera.monetize.whitelabel.sdk.services.QuestionService;

/**
 * The HTML of a question of a content: its text and one radio option per answer. The answer chosen before (or the
 * one the server marks) starts checked; a tap hands the choice to AndroidQuestion.handleResponse.
 */
public class ElementQuestion {

	public static String getContent(Content content, Resources resources, String questionId) {
		StringBuilder html = new StringBuilder();
		String chosen = QuestionService.findAnswerByQuestionId(content, questionId);
		for (Element element : content.getElementsByType("question")) {
			if (element.getId().equals(questionId)) {
				html.append("<form class=\"question-element\" id=\"").append(questionId).append("\">");
				html.append("<p class=\"question-text\">").append(element.getData().getValue()).append("</p>");
				for (Answer answer : element.getData().getAnswers()) {
					boolean checked = chosen.isEmpty() ? answer.isChecked() : answer.getId().equals(chosen);
					html.append("<label class=\"question-answer\"><input type=\"radio\" name=\"").append(questionId)
							.append("\" value=\"").append(answer.getId()).append("\"").append(checked ? " checked" : "")
							.append(" onclick=\"AndroidQuestion.handleResponse('").append(content.getExternalId()).append("','")
							.append(questionId).append("','").append(answer.getId()).append("');\"/>")
							.append(answer.getValue()).append("</label><br/>");
				}
				html.append("</form>");
			}
		}
		return html.toString();
	}
}
