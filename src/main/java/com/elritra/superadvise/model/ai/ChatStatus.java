/*
 * States of a chat exchange, with helpers that compare by ordinal; equalsOr is true when this
 * state is one of those given.
 */
package com.elritra.superadvise.model.ai;

public enum ChatStatus {

    Done,

    Start,

    Open,

    Closed,

    PreStop,


    Stop,

    Fail;

    public boolean equals(ChatStatus status) {
        return compareTo(status) == 0;
    }

    public boolean notEquals(ChatStatus status) {
        return ! equals(status);
    }

    public boolean equalsOr(ChatStatus ...statuses) {
        for (ChatStatus status : statuses)
            if (equals(status))
                return true;
        return false;
    }

    /**
     * Stopping is allowed only in Start or Open.
     */
    public boolean canStop() {
        return equalsOr(Start, Open);
    }
}
