package com.fenvolin.weidian.buyer.model;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Stand-in for the buyer app's image-preview argument (not available here): the images to preview, the one
 * to show first and the item they belong to; passed in a Bundle under "imgs".
 */
public class ImagePreviewInfo implements Serializable {

    public ArrayList<String> imageUrl;
    public int index;
    public String itemId;
    public String itemName;
    public String itemPrice;
    public String itemOriginalPrice;
    public String itemPointPrice;
    public String itemPoint;

    /**
     * Builds the info from a web page's preview request: keys named like the fields, {@code imageUrl} a JSON
     * array of URLs and {@code index} a number.
     */
    public static ImagePreviewInfo getPreviewInfo(HashMap<String, String> params) {
        ImagePreviewInfo info = new ImagePreviewInfo();
        String urls = params.get("imageUrl");
        info.imageUrl = urls != null ? new ArrayList<>(JSON.parseArray(urls, String.class)) : new ArrayList<String>();
        String index = params.get("index");
        info.index = index != null ? Integer.parseInt(index) : 0;
        info.itemId = params.get("itemId");
        info.itemName = params.get("itemName");
        info.itemPrice = params.get("itemPrice");
        info.itemOriginalPrice = params.get("itemOriginalPrice");
        info.itemPointPrice = params.get("itemPointPrice");
        info.itemPoint = params.get("itemPoint");
        return info;
    }
}
