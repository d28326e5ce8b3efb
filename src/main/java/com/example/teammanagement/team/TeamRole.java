package com.example.teammanagement.team;

/**
 * A member's role in its team. The tag is the lower-case name written to the entity's persistent
 * NBT under tm_role (and copied to sat:role for Sound Attract).
 */
public enum TeamRole {
    LEADER("leader"),
    MEMBER("member"),
    EDGE("edge"),
    DESERTER("deserter");

    /**
     * Saved data carries this tag, not the constant's name().
     */
    public final String tag;

    TeamRole(String tag) {
        this.tag = tag;
    }
}
