package com.jalnelix.android.wdb.business.common.util;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.fenvolin.weidian.buyer.util.FileUtil;
import com.jalnelix.android.wdb.business.common.model.SkinAttributesDefBean;
import com.jalnelix.android.wdb.business.common.model.SkinBean;
import com.weidian.wdimage.imagelib.view.WdImageView;

import java.io.File;

/**
 * Stand-in for the maker's skin library (not available here): the current skin is the JSON stored under
 * "skin_zip_sharepre" in FileUtil; its images are files in {@code <getTargetDir><pathImageSources>}.
 */
public class SkinUtil {

    public static final String pathImageSources = "images/";

    /** The current skin, or null when none is installed. */
    public static SkinBean getSkinBean(Context context) {
        String json = FileUtil.loadString(context, "skin_zip_sharepre");
        return TextUtils.isEmpty(json) ? null : JSON.parseObject(json, SkinBean.class);
    }

    /** The folder the skin is unpacked into, ending with '/'. */
    public static String getTargetDir(Context context) {
        return new File(context.getFilesDir(), "skin").getAbsolutePath() + "/";
    }

    /**
     * Shows the skin's image {@code name} in {@code view}, or the default icon when the skin has none
     * (with {@code checkFile}, also when its file is missing).
     */
    public static void skinChange(Context context, WdImageView view, SkinAttributesDefBean def, SkinBean skin,
                                  String name, boolean checkFile) {
        SkinBean.SkinAttributesBean attr = skin != null && skin.getMapAttributes() != null
                ? skin.getMapAttributes().get(name) : null;
        if (attr != null && !TextUtils.isEmpty(attr.img)) {
            File file = new File(getTargetDir(context) + pathImageSources + attr.img);
            if (!checkFile || file.isFile()) {
                view.load("file://" + file.getAbsolutePath());
                return;
            }
        }
        view.load(def.iconR);
    }
}
