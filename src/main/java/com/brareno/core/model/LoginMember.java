package com.brareno.core.model;

/**
 * The member the server logged in (value "member_id" of the login answer).
 */
public class LoginMember {

    private long memberId;

    public LoginMember(long memberId) {
        this.memberId = memberId;
    }

    public long getMemberId() {
        return memberId;
    }
}
