/*
 * Holds the evaluation given for a reservation: star rating, chosen labels and free text.
 */
package com.elritra.superadvise.model.home.base.subscribe;

/**
 * 预约服务的评价
 */
public class EvaluationDetail {
    /**
     * Integer, so a missing rating is null, not 0; nothing here enforces the stated range.
     */
    private Integer star;              //星级 0~5
    private String evaluationLabel;    //所选评价标签，多个连在一起
    private String evaluationContent;  //评价内容

    public Integer getStar() {
        return star;
    }

    public void setStar(Integer star) {
        this.star = star;
    }

    /**
     * Never null, so callers can search it directly.
     */
    public String getEvaluationLabel() {
        // Null becomes "" only on read; the field itself keeps null.
        return evaluationLabel == null ? "" : evaluationLabel;
    }

    public void setEvaluationLabel(String evaluationLabel) {
        this.evaluationLabel = evaluationLabel;
    }

    public String getEvaluationContent() {
        return evaluationContent;
    }

    public void setEvaluationContent(String evaluationContent) {
        this.evaluationContent = evaluationContent;
    }
}
