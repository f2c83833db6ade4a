/*
 * Static helpers that turn a Family's relation name, birthday and anniversary into display text.
 * Each returns the placeholder "暂无" when the entity or the field is null, and for the relation
 * name also when it is empty. Dates are formatted as yyyy-MM-dd by passing the Date's epoch
 * milliseconds to DateUtil.long2Str.
 */
package com.elritra.superadvise.model.home.base.mine.member;

import android.text.TextUtils;

import com.elritra.superadvise.data.util.DateUtil;

public class FamilyUtil {

    public static String getRelation_name(Family entity) {
        if (entity == null || TextUtils.isEmpty(entity.getRelation_name())) {
            return "暂无";
        }
        return entity.getRelation_name();
    }

    public static String getBirthday(Family entity) {
        if (entity == null || entity.getBirthday() == null) {
            return "暂无";
        }
        return DateUtil.long2Str(entity.getBirthday().getTime(), "yyyy-MM-dd");
    }

    public static String getAnnivday(Family entity) {
        if (entity == null || entity.getAnnivday() == null) {
            return "暂无";
        }
        return DateUtil.long2Str(entity.getAnnivday().getTime(), "yyyy-MM-dd");
    }

}
