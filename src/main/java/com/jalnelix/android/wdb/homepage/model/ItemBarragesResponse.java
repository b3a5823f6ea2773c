/*
 * Response wrapper holding a list of item barrages, each with its id, text, buyer head image,
 * buyer name and integer source type.
 */
package com.jalnelix.android.wdb.homepage.model;

import java.io.Serializable;
import java.util.List;

public class ItemBarragesResponse implements Serializable {

    public List<ItemBarrage> itemBarrageList;

    public static class ItemBarrage implements Serializable{
        public String barrageId;
        public String barrageText;
        public String buyerHeadImage;
        public String buyerName;
        public int sourceType;
    }
}
