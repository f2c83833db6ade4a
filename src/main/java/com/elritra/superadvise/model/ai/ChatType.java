/*
 * Kinds of chat entry, plus an equals overload that compares ordinals.
 */
package com.elritra.superadvise.model.ai;

public enum ChatType {

    Hello,

    UserText,

    /** 最后三个问题 */
    Hint3,

    /** 机器回复 */
    Response_Text;

    public boolean equals(ChatType type) {
        return compareTo(type) == 0;
    }
}
