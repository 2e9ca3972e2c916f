package com.talneren.kuaixun.entity;

/**
 * A first-level subject.
 */
public class ParseSubject {

}
