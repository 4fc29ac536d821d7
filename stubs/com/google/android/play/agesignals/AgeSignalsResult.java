// Stand-in for Google Play Age Signals' AgeSignalsResult (no Play Store here): the user's status and age range; each
// field is null when not set (nothing here sets an install id or approval date).
package com.google.android.play.agesignals;

import java.util.Date;

public class AgeSignalsResult {

    private final Integer userStatus;
    private final Integer ageLower;
    private final Integer ageUpper;

    private AgeSignalsResult(Builder builder) {
        this.userStatus = builder.userStatus;
        this.ageLower = builder.ageLower;
        this.ageUpper = builder.ageUpper;
    }

    public static Builder builder() {
        return new Builder();
    }

    public Integer userStatus() {
        return userStatus;
    }

    public Integer ageLower() {
        return ageLower;
    }

    public Integer ageUpper() {
        return ageUpper;
    }

    public String installId() {
        return null;
    }

    public Date mostRecentApprovalDate() {
        return null;
    }

    public static class Builder {
        private Integer userStatus;
        private Integer ageLower;
        private Integer ageUpper;

        public Builder setUserStatus(Integer userStatus) {
            this.userStatus = userStatus;
            return this;
        }

        public Builder setAgeLower(Integer ageLower) {
            this.ageLower = ageLower;
            return this;
        }

        public Builder setAgeUpper(Integer ageUpper) {
            this.ageUpper = ageUpper;
            return this;
        }

        public AgeSignalsResult build() {
            return new AgeSignalsResult(this);
        }
    }
}
