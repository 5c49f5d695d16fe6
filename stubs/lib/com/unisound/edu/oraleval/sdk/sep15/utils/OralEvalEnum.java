// Stand-in for the Unisound oral evaluation SDK (com.unisound.edu.oraleval.sdk.sep15.utils): the evaluation language.
package com.unisound.edu.oraleval.sdk.sep15.utils;

public enum OralEvalEnum {
    /** Chinese: compared character by character. */
    OnlineCH,
    /** English: compared word by word. */
    OnlineUS
}
