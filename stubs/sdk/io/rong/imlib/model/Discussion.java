// Stand-in for RongCloud IMLib (io.rong.imlib.model.Discussion): a discussion (ad-hoc group chat)
// with its name, creator and member ids.
package io.rong.imlib.model;

import java.util.ArrayList;
import java.util.List;

public class Discussion {

    private final String id;
    private final String name;
    private final String creatorId;
    private final List<String> memberIdList;

    public Discussion(String id, String name, String creatorId, List<String> memberIdList) {
        this.id = id;
        this.name = name;
        this.creatorId = creatorId;
        this.memberIdList = new ArrayList<>(memberIdList);
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCreatorId() {
        return creatorId;
    }

    public List<String> getMemberIdList() {
        return memberIdList;
    }
}
