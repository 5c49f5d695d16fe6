package com.jalnorio.fzkc.beans;

/**
 * 抢答成员的用户信息，与 Member 同一结构
 */
public class Member1 extends Member {
}
