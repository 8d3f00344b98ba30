/*
 * Holds the sign-in result as five ints: sign_rank, continuous_checkin, sign, add_integral and
 * integral; an absent value reads 0, not null.
 */
package com.ralrivia.bean;

/** The result of the daily sign-in. */
public class Sign {
    private int sign_rank;
    private int continuous_checkin;
    private int sign;
    private int add_integral;
    private int integral;

    public int getSign_rank() {
        return sign_rank;
    }

    public int getContinuous_checkin() {
        return continuous_checkin;
    }

    public int getSign() {
        return sign;
    }

    public int getAdd_integral() {
        return add_integral;
    }

    public int getIntegral() {
        return integral;
    }
}
