/*
 * Read-only holder for a subject id and name; it has no child list, so it ends the tree.
 */
package com.talneren.kuaixun.entity;

/**
 * A third-level subject.
 */
public class ParseThreeSubject {

    private int subjectId;
    private String subjectName;

    public int getSubjectId() {
        return subjectId;
    }

    public String getSubjectName() {
        return subjectName;
    }
}
