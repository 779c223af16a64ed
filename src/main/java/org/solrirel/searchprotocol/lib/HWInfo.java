/*
 * Holds one hotword entry: text, image, link, display mode, type, tag data and a map from package
 * name to position. fromJson and toJson convert it to and from the JSON keys in SearchConstant.
 * The Parcelable methods write and read the same fields in one fixed order so the entry can pass
 * between processes. getPreIndex resolves preIndex from the position map for a given package.
 */
package org.solrirel.searchprotocol.lib;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

import org.json.JSONObject;

/**
 * hotword info
 *
 *
 * json
 * [{"word":"fa","imgurl":"http://","show":"1","url":"ff"},{"word":"ffa","imgurl":"http://","show":"1","url":"gha"}]
 *
 * */
public class HWInfo implements Parcelable {

    public static final Creator<HWInfo> CREATOR = new Creator() {
        public final HWInfo[] newArray(int size) {
            return new HWInfo[size];
        }

        public final HWInfo createFromParcel(Parcel in) {
            return new HWInfo(in);
        }
    };
    public int type = 0;
    public String txt;
    public String imgUrl;
    /**
     * Null until fromJson reaches the position field or the Parcel constructor fills it.
     * getPosInfoStr, getPreIndex and writeToParcel all read it, so an object from the empty
     * constructor needs it set first.
     */
    public Map<String, Integer> posInfo;
    public String jumpUrl;
    public int show;
    public String comment; //tag
    public String bgColor; // color
    public String tagImgUrl;
    public String classification;
    /**
     * -1 means no position was found for the package.
     */
    public int preIndex = -1;

    public HWInfo() {
    }

    /**
     * Reads in exactly the order writeToParcel writes, so any field that is added or moved must
     * change both.
     */
    protected HWInfo(Parcel in) {
        txt = in.readString();
        imgUrl = in.readString();
        int size = in.readInt();
        posInfo = new HashMap<>(size);
        for (int i = 0; i < size; i++) {
            String key = in.readString();
            Integer value = (Integer) in.readValue(Integer.class.getClassLoader());
            posInfo.put(key, value);
        }
        show = in.readInt();
        jumpUrl = in.readString();
        type = in.readInt();
        comment = in.readString();
        tagImgUrl = in.readString();
        bgColor = in.readString();
        classification = in.readString();
        preIndex = in.readInt();
    }

    private String getPosInfoStr() {
        String str = "";
        for (Entry<String, Integer> entry : posInfo.entrySet()) {
            // Pairs are joined with no separator, in the map's iteration order: {a=1} gives "a:1",
            // and two entries give for example "a:1default:2".
            str += (entry.getKey() + ":" + String.valueOf((int) entry.getValue()));
        }
        return str;
    }

    // clear value
    public void clear() {
        bgColor = "";
        classification = "";
        comment = "";
        imgUrl = "";
        jumpUrl = "";
        show = SearchConstant.SHOW_TXT;
        type = 0;
        tagImgUrl = "";
        preIndex = -1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public HWInfo fromJson(String json) {
        try {
            JSONObject jsonObj = new JSONObject(json);

            txt = jsonObj.optString(SearchConstant.HW_TXT, "");
            imgUrl = jsonObj.optString(SearchConstant.HW_IMG, "");
            // Integer.valueOf throws on a missing show or type, and the catch swallows it. Fields
            // read after that point keep their old values, yet this is still returned.
            show = Integer.valueOf(jsonObj.optString(SearchConstant.HW_SHOW, ""));
            jumpUrl = jsonObj.optString(SearchConstant.HW_URL, "");
            type = Integer.valueOf(jsonObj.optString(SearchConstant.HW_TYPE, ""));
            comment = jsonObj.optString(SearchConstant.HW_TAG, "");
            bgColor = jsonObj.optString(SearchConstant.HW_BGCOLOR, "");
            posInfo = KeyProvider.parsePosInfo(jsonObj.optString(SearchConstant.HW_POS_INFO, ""));
            classification = jsonObj.optString(SearchConstant.HW_CLASS, "");
        } catch (Exception | Error e) {
        }
        return this;
    }

    /**
     * An exact package match wins and stops the scan; otherwise the "default" entry's value is
     * used. For {com.a=3, default=1}, com.a gives 3, com.b gives 1, and a map with neither key
     * gives -1. A negative matched value falls back to whatever default was seen before the break.
     */
    public void getPreIndex(String currentPacName) {

        //包名对应的位置信息
        preIndex = -1;
        //default 对应的位置信息
        int preIndex2 = -1;

        Iterator<Entry<String, Integer>> it = posInfo.entrySet().iterator();

        while (it.hasNext()) {
            Entry<String, Integer> entry = it.next();
            String pn = entry.getKey();
            if (TextUtils.equals(currentPacName, pn)) {
                preIndex = entry.getValue();
                break;
            } else if (TextUtils.equals(pn, SearchConstant.DEFAULT)) {
                preIndex2 = entry.getValue();
            }
        }
        if (preIndex < 0) {
            preIndex = preIndex2;
        }
    }

    public boolean isTypeValid() {
        // Accepts 0, 2, 3, 4 and 5, which is every type code in SearchConstant except TYPE_MANUAL
        // (1).
        return type == 0 || type == 2 || type == 4 || type == 3 || type == 5;
    }

    public boolean isValidInfo() {
        // 无建议词，不显示热词
        return !TextUtils.isEmpty(this.txt);
    }

    // 建议词展示模式
    public final boolean needShowImg() {
        // Mode 3 passes both this and needShowText; mode 4 passes neither.
        return show == SearchConstant.SHOW_IMG || show == SearchConstant.SHOW_TXT_IMG;
    }

    public final boolean needShowText() {
        return show == SearchConstant.SHOW_TXT || show == SearchConstant.SHOW_TXT_IMG;
    }

    public String toJson() {
        String json = null;
        JSONObject jsonObj = null;

        try {
            jsonObj = new JSONObject();
            jsonObj.put(SearchConstant.HW_TXT, this.txt);
            jsonObj.put(SearchConstant.HW_IMG, imgUrl);
            // show and type go out as strings, which matches how fromJson reads them with
            // Integer.valueOf(optString).
            jsonObj.put(SearchConstant.HW_SHOW, String.valueOf(show));
            jsonObj.put(SearchConstant.HW_URL, jumpUrl);
            jsonObj.put(SearchConstant.HW_TYPE, String.valueOf(type));
            jsonObj.put(SearchConstant.HW_TAG, comment);
            jsonObj.put(SearchConstant.HW_BGCOLOR, bgColor);
            jsonObj.put(SearchConstant.HW_POS_INFO, getPosInfoStr());
            jsonObj.put(SearchConstant.HW_CLASS, classification);

            json = jsonObj.toString();
        } catch (Exception e) {
            json = null;
        }
        return json;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(txt);
        dest.writeString(imgUrl);
        // The count comes first so the Parcel constructor knows how many key-value pairs follow.
        dest.writeInt(posInfo.size());
        for (Entry<String, Integer> entry : posInfo.entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeValue(entry.getValue());
        }
        dest.writeInt(show);
        dest.writeString(jumpUrl);
        dest.writeInt(type);
        dest.writeString(comment);
        dest.writeString(tagImgUrl);
        dest.writeString(bgColor);
        dest.writeString(classification);
        dest.writeInt(preIndex);
    }
}
