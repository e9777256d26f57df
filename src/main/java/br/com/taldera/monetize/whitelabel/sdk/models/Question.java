/*
 * Maps one row of the question table, keeping the answer id chosen for a question id within the
 * content given by its local id. The fields marked Column describe the columns, and getCache hands
 * out a field map that is built once per class at load and shared by all instances.
 */
package br.com.taldera.monetize.whitelabel.sdk.models;

import br.com.taldera.monetize.whitelabel.sdk.dao.annotations.Column;
import br.com.taldera.monetize.whitelabel.sdk.dao.annotations.Id;
import br.com.taldera.monetize.whitelabel.sdk.dao.annotations.Table;
import br.com.taldera.monetize.whitelabel.sdk.dao.interfaces.CacheableEntity;
import br.com.taldera.monetize.whitelabel.sdk.dao.interfaces.Identifiable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/** The answer the user chose for a question of a content (by the local id of the content). */
@Table(name = "question")
@JsonIgnoreProperties(ignoreUnknown = true)
public class Question implements Identifiable, CacheableEntity {

	@Id
	@Column
	private Long _id;
	@Column
	private Long contentId;
	@Column
	private String questionId;
	@Column
	private String answerId;

	private static final Map<String, Field> cache = new HashMap<String, Field>();

	@Override
	public Map<String, Field> getCache() {
		return cache;
	}

	static {
		// Includes the static cache field itself, since getDeclaredFields lists static and
		// instance fields alike.
		for (final Field f : Question.class.getDeclaredFields()) {
			cache.put(f.getName(), f);
		}
	}

	/**
	 * Yields question from the annotation, or the simple name Question when the annotation is
	 * missing or names an empty string.
	 */
	public static final String getTableName() {
		final Table e = Question.class.getAnnotation(Table.class);
		return e == null ? Question.class.getSimpleName() : (e.name().equals("") ? Question.class.getSimpleName() : e.name());
	}

	@Override
	public Long getId() {
		return this._id;
	}

	public void setContentId(Long contentId) {
		this.contentId = contentId;
	}

	public void setQuestionId(String questionId) {
		this.questionId = questionId;
	}

	public String getAnswerId() {
		return answerId;
	}

	public void setAnswerId(String answerId) {
		this.answerId = answerId;
	}

	@Override
	public String toString() {
		return "Question [_id=" + _id + ", contentId=" + contentId + ", questionId=" + questionId + ", answerId=" + answerId + "]";
	}

}
