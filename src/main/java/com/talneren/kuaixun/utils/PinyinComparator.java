package com.talneren.kuaixun.utils;

import com.talneren.kuaixun.entity.Friend;

import java.util.Comparator;

/**
 * Orders contacts by their index letter, A to Z, with "#" (names not starting with a letter) last.
 */
public class PinyinComparator implements Comparator<Friend> {

    private static PinyinComparator instance;

    public static PinyinComparator getInstance() {
        if (instance == null) {
            instance = new PinyinComparator();
        }
        return instance;
    }

    @Override
    public int compare(Friend o1, Friend o2) {
        // "#" sorts after any letter, whatever the string order says; two "#" entries compare
        // equal.
        if (o1.getLetters().equals("#") && !o2.getLetters().equals("#")) {
            return 1;
        } else if (!o1.getLetters().equals("#") && o2.getLetters().equals("#")) {
            return -1;
        } else {
            // Plain String order, which is case sensitive, so "a" would come after "Z".
            return o1.getLetters().compareTo(o2.getLetters());
        }
    }
}
