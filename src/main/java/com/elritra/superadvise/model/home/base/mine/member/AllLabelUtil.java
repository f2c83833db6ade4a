/*
 * Maps member label categories between key strings, list positions, display titles and color
 * resources, and formats label names for display. The position of a key in TYPE is the index that
 * current returns and that title and dotColor accept. Because of this, init's outer list, with one
 * empty inner list per key, can be indexed by current(key) to file a label under its category.
 * Keys and indices outside the known set fall back to the custom tags entry in title and dotColor,
 * while current reports them as -1.
 */
package com.elritra.superadvise.model.home.base.mine.member;

import android.text.TextUtils;

import com.elritra.superadvise.R;

import java.util.ArrayList;
import java.util.List;

public class AllLabelUtil {
    /**
     * Order matters: index i here must equal what current returns for TYPE[i], e.g.
     * "jewelry_price" sits at 9 and current("jewelry_price") returns 9.
     */
    public static final String[] TYPE = {"appearance","dressing","product","style_preferences","profession","hobbies","favorite_gift","jewelry_category","jewelry_style","jewelry_price","diamond_karat","custom_tags"};

    /**
     * Returns 12 empty lists, one per TYPE entry and in the same order, so data.get(current(type))
     * is the list for that type whenever current does not return -1.
     */
    public static List<List<AllLabel>> init(){
        List<List<AllLabel>> data = new ArrayList<>();
        for (int i = 0; i < TYPE.length; i++) {
            data.add(new ArrayList<AllLabel>());
        }

        return data;
    }

    public static int current(String type) {
        // Null or empty becomes "" so the string switch does not throw on null; "" then matches no
        // case and yields -1.
        if (TextUtils.isEmpty(type)){
            type = "";
        }
        switch (type){
            case "appearance":
                return 0;
            case "dressing":
                return 1;
            case "product":
                return 2;
            case "style_preferences":
                return 3;
            case "profession":
                return 4;
            case "hobbies":
                return 5;
            case "favorite_gift":
                return 6;
            case "jewelry_category":
                return 7;
            case "jewelry_style":
                return 8;
            case "jewelry_price":
                return 9;
            case "diamond_karat":
                return 10;
            case "custom_tags":
                return 11;
        }
        // Unknown keys give -1, which is not a valid index into the list from init.
        return -1;
    }

    /**
     * Index 11 has no case of its own and shares the default, so any value other than 0 to 10,
     * including -1, gets the custom tags title.
     */
    public static String title(int tag) {
        switch (tag) {
            case 0:
                return "外貌特征";
            case 1:
                return "穿着";
            case 2:
                return "产品系列";
            case 3:
                return "风格偏好";
            case 4:
                return "职业";
            case 5:
                return "兴趣爱好";
            case 6:
                return "喜爱的礼品类别";
            case 7:
                return "珠宝品类偏好";
            case 8:
                return "珠宝款式偏好";
            case 9:
                return "珠宝价格偏好";
            case 10:
                return "钻石分数段";
        }
        return "自定义标签";
    }

    /**
     * Same fallback as title: any tag outside 0 to 10 resolves to the custom tags color resource
     * id.
     */
    public static int dotColor(int tag) {
        switch (tag){
            case 0:
                return R.color.mine_member_image_appearance;
            case 1:
                return R.color.mine_member_image_dressing;
            case 2:
                return R.color.mine_member_image_product;
            case 3:
                return R.color.mine_member_image_style_preferences;
            case 4:
                return R.color.mine_member_image_profession;
            case 5:
                return R.color.mine_member_image_hobbies;
            case 6:
                return R.color.mine_member_image_favorite_gift;
            case 7:
                return R.color.mine_member_image_jewelry_category;
            case 8:
                return R.color.mine_member_image_jewelry_style;
            case 9:
                return R.color.mine_member_image_jewelry_price;
            case 10:
                return R.color.mine_member_image_diamond_karat;
        }
        return R.color.mine_member_image_custom_tags;
    }

    /**
     * Puts a line break before every occurrence of the first marker found, and content must not be
     * null. Only one marker is handled per call: text containing both gets breaks before 系列 only.
     */
    public static String showName(String content) {
        if (content.contains("系列")){
            return content.replace("系列","\n系列");
        }
        if (content.contains("星座极光")){
            return content.replace("星座极光","\n星座极光");
        }
        return content;
    }
}
