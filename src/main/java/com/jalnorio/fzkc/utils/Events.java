/*
 * Maps the current screen, identified by the simple class name of the given Context, to four
 * analytics strings: a Chinese display name, a type, a Chinese description and a code. Each method
 * checks the same eight class names in the same order and returns a default when none matches.
 * Adding a screen means adding a branch to all four methods so the values stay in step.
 */
package com.jalnorio.fzkc.utils;

import android.content.Context;

public class Events {

    /**
     * Only the runtime class's simple name is compared, so a subclass of one of these activities
     * has a different name and gets the default LoadView.
     */
    public static String getEventName(Context context) {
        String params = "LoadView";
        String name = context.getClass().getSimpleName();
        if ("CourseActivity".equals(name)) {
            params = "讨论,答疑,看笔记";
        } else if ("OpenFileActivity".equals(name)) {
            params = "学习文档";
        } else if ("StudentHomeworkDetailActivity".equals(name)) {
            params = "作业与测试";
        } else if ("AddNoteActivity".equals(name)) {
            params = "做新的笔记";
        } else if ("VideoPlayerActivity".equals(name) ||
                "OpenVideoFileActivity".equals(name)) {
            // VideoPlayerActivity and OpenVideoFileActivity share one branch here and in every
            // other lookup, so these values can't tell them apart.
            params = "学习视频";
        }else if ("FileDetailWebViewActivity".equals(name)) {
            params = "浏览网页   ";
        }else if ("AddQuestionActivity".equals(name)) {
            params = "提出问题";
        }else if ("ErrorQuestionsActivity".equals(name)) {
            params = "学习错题集";
        }
        return params;
    }

    /**
     * Several screens collapse into one type: CourseActivity, OpenFileActivity, both video
     * screens, the web view screen and the error-question screen all yield study.
     */
    public static String getEventType(Context context) {
        String params = "LoadView";
        String name = context.getClass().getSimpleName();
        if ("CourseActivity".equals(name)) {
            params = "study";
        } else if ("OpenFileActivity".equals(name)) {
            params = "study";
        } else if ("StudentHomeworkDetailActivity".equals(name)) {
            params = "homework and test";
        } else if ("AddNoteActivity".equals(name)) {
            params = "take notes";
        } else if ("VideoPlayerActivity".equals(name) ||
                "OpenVideoFileActivity".equals(name)) {
            params = "study";
        }else if ("FileDetailWebViewActivity".equals(name)) {
            params = "study";
        }else if ("AddQuestionActivity".equals(name)) {
            params = "ask questions";
        }else if ("ErrorQuestionsActivity".equals(name)) {
            params = "study";
        }
        return params;
    }

    /**
     * Same lookup as getEventName, returning a shorter description per screen; unmatched screens
     * also get LoadView.
     */
    public static String getEventDesc(Context context) {
        String params = "LoadView";
        String name = context.getClass().getSimpleName();
        if ("CourseActivity".equals(name)) {
            params = "讨论和答疑";
        } else if ("OpenFileActivity".equals(name)) {
            params = "文档学习";
        } else if ("StudentHomeworkDetailActivity".equals(name)) {
            params = "做作业与测试";
        } else if ("AddNoteActivity".equals(name)) {
            params = "做笔记";
        } else if ("VideoPlayerActivity".equals(name) ||
                "OpenVideoFileActivity".equals(name)) {
            params = "视频学习";
        }else if ("FileDetailWebViewActivity".equals(name)) {
            params = "浏览网页";
        }else if ("AddQuestionActivity".equals(name)) {
            params = "提问";
        }else if ("ErrorQuestionsActivity".equals(name)) {
            params = "错题集学习";
        }
        return params;
    }

    public static String getEventCode(Context context) {
        // Unlike the other three lookups, an unmatched screen yields the literal fff rather than
        // LoadView.
        String params = "fff";
        String name = context.getClass().getSimpleName();
        if ("CourseActivity".equals(name)) {
            params = "Study";
        } else if ("OpenFileActivity".equals(name)) {
            params = "studyFile";
        } else if ("StudentHomeworkDetailActivity".equals(name)) {
            params = "make homework and test";
        } else if ("AddNoteActivity".equals(name)) {
            params = "takeNotes";
        } else if ("VideoPlayerActivity".equals(name) ||
                "OpenVideoFileActivity".equals(name)) {
            params = "studyVideo";
        }else if ("FileDetailWebViewActivity".equals(name)) {
            params = "browse web pages";
        }else if ("AddQuestionActivity".equals(name)) {
            params = "askQuestions";
        }else if ("ErrorQuestionsActivity".equals(name)) {
            params = "studyErrorQuestions";
        }
        return params;
    }
}
