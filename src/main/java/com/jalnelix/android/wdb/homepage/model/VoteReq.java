/*
 * A vote request naming a match and the chosen entry ids.
 */
package com.jalnelix.android.wdb.homepage.model;

import java.util.List;

public class VoteReq {
    public String matchId;
    public List<String> matchJoinIds; //选中的集合，选中几个就穿几个
}
