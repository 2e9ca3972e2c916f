package com.talneren.kuaixun.entity;

/**
 * Child entry of a course catalogue (ScardeEntity.childList).
 */
public class CourseChildListEntity {

}
