/*
 * Holds one truth-or-dare question with plain public fields: id, title, answer options each
 * carrying a selection count, and a string-to-string user_selected map.
 */
package com.iqiyi.ishow.beans.games;

import java.util.List;
import java.util.Map;

/**
 * desc: 问题bean
 */
public class TruthDareQuestionInfo {

    public String question_id;

    public String title;

    public List<AnswerBean> answers;

    public Map<String, String> user_selected;

    public static class AnswerBean {
        public String answer_id;
        public String title;
        public int selectedCount;
    }

}
