/*
 * Read-only holder for a second-level subject's id and name and its list of ParseThreeSubject
 * children, which form the last level.
 */
package com.talneren.kuaixun.entity;

import java.util.List;

/**
 * A second-level subject with its third-level subjects.
 */
public class ParseChildSubject {

    private int subjectId;
    private String subjectName;
    private List<ParseThreeSubject> childSubjectList;

    public int getSubjectId() {
        return subjectId;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public List<ParseThreeSubject> getChildSubjectList() {
        return childSubjectList;
    }
}
