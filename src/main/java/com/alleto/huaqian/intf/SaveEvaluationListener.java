/*
 * EvaluationWindow's commit button calls this with the rating string and the typed suggestion.
 */
package com.alleto.huaqian.intf;

/**
 * title:保存评价
 * describe:保存评价
 */
public interface SaveEvaluationListener {

	public void saveEvaluation(String score,String suggest);
}
