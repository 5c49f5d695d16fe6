/*
 * Read-only pairing of a reward count, which reads 0 when unset, with the UserInfo who earned it.
 */
package com.jalnorio.fzkc.beans;

/**
 * 学生获得的奖励（星星）
 */
public class RewardInfo {

    private int rewardNum;
    private UserInfo user;

    public int getRewardNum() {
        return rewardNum;
    }

    public UserInfo getUser() {
        return user;
    }
}
