/*
 * Holds a nested tree of plain value objects for one record: a top-level envelope with a text
 * code, a success flag, three untyped slots and one typed payload, beneath which sit progressively
 * more specific child beans. Each class only stores values through paired getters and setters, and
 * none computes, validates or copies anything. References lead strictly downward:
 * HomeWorkDetailBean.object → ObjectBean.homework → HomeworkBean.paper → PaperBean.fillTheBlanks →
 * FillTheBlanksBean.choice → ChoiceBean, with HomeworkBean also branching to its score,
 * time-range, paper-summary and ranking children. Every nested class is static, so any level can
 * be created or read on its own without an enclosing instance.
 */
package com.jalnorio.fzkc.beans;

import java.util.List;

/**
 * 作业详情接口
 */

public class HomeWorkDetailBean {


    /**
     * code : 200
     * tips : null
     * success : true
     * page : null
     */

    private String code;
    /**
     * tips, data and page are typed Object, so they accept any value. Reading them needs an
     * instanceof check or a cast, and a wrong cast fails with ClassCastException at the caller,
     * not here.
     */
    private Object tips;
    /**
     * success is a primitive boolean, so an unset envelope reports false rather than null. Callers
     * therefore cannot tell "never set" apart from "set to false".
     */
    private boolean success;
    /**
     * object is the only typed child of the envelope and the entry to all nested data. It stays
     * null until setObject runs, so a chained read such as getObject().getHomework() throws
     * NullPointerException on an empty envelope.
     */
    private ObjectBean object;
    private Object data;
    private Object page;

    /**
     * code is a String, so the 200 noted above compares as text: "200".equals(getCode()) matches,
     * while comparing it to the int 200 does not compile. It returns null before setCode is
     * called.
     */
    public String getCode() {
        return code;
    }

    /**
     * Stores the reference as given, with no trimming, null check or format check. Any string,
     * including null or empty, replaces the previous value.
     */
    public void setCode(String code) {
        this.code = code;
    }

    /**
     * Returns whatever object was last stored. Callers must check its runtime type before treating
     * it as text or a number.
     */
    public Object getTips() {
        return tips;
    }

    public void setTips(Object tips) {
        this.tips = tips;
    }

    /**
     * Uses the is-prefix accessor form for a boolean, which JavaBeans introspection recognises as
     * the property "success".
     */
    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    /**
     * Returns the stored ObjectBean itself, not a copy, so changes made through the returned
     * instance are seen by every later getObject call.
     */
    public ObjectBean getObject() {
        return object;
    }

    /**
     * Replaces the whole payload in one step. Passing null detaches the nested tree, and a later
     * getObject then returns null.
     */
    public void setObject(ObjectBean object) {
        this.object = object;
    }

    public Object getData() {
        return data;
    }

    /**
     * Accepts any object, including null, and overwrites the earlier value without inspecting it.
     */
    public void setData(Object data) {
        this.data = data;
    }

    public Object getPage() {
        return page;
    }

    public void setPage(Object page) {
        this.page = page;
    }

    /**
     * ObjectBean wraps one HomeworkBean reference and an int autoId. It has only the implicit
     * no-argument constructor, so a new instance starts with homework null and autoId 0.
     */
    public static class ObjectBean {
        /**
         * homework is the link to the detailed record and is null on a fresh instance.
         */
        private HomeworkBean homework;

        /**
         * Here autoId is a primitive int, while HomeworkBean, ScoreBean and ChoiceBean each
         * declare their own autoId as Object. These are independent fields, and moving a value
         * between them needs an explicit conversion or cast.
         */
        private int autoId;

        /**
         * Returns 0 when the value was never set, which looks the same as an explicit zero.
         */
        public int getAutoId() {
            return autoId;
        }

        public void setAutoId(int autoId) {
            this.autoId = autoId;
        }

        /**
         * Returns the shared HomeworkBean reference, so mutating it changes what every later
         * getHomework call sees.
         */
        public HomeworkBean getHomework() {
            return homework;
        }

        /**
         * Stores the given reference without copying it. A caller that keeps and later edits its
         * own instance also changes this bean's view.
         */
        public void setHomework(HomeworkBean homework) {
            this.homework = homework;
        }

        /**
         * HomeworkBean is the widest node. It holds flat identifiers and times, five child beans
         * (timeRange, score, examinationPaper, paper, totalIntegralRank) and one untyped list.
         * Each child reference is set on its own, and any of them may be null.
         */
        public static class HomeworkBean {

            /**
             * autoId here is Object, unlike ObjectBean.autoId, so it may hold a number, a string
             * or null. The two fields are not kept in step.
             */
            private Object autoId;
            /**
             * uniqueId, schoolId, examinationArrangementId, classId, courseId, title, workType and
             * tableName are the String fields of this class. All of them default to null and are
             * stored exactly as passed.
             */
            private String uniqueId;
            private String schoolId;
            /**
             * ext1 through ext5 are untyped Object slots with plain accessors, and nothing in this
             * class interprets them.
             */
            private Object ext1;
            private Object ext2;
            private Object ext3;
            private Object ext4;
            private Object ext5;
            /**
             * examinationArrangementId is also declared in ScoreBean. The two are separate fields,
             * so setting one never updates the other.
             */
            private String examinationArrangementId;
            private Object teacherId;
            private String classId;
            private String courseId;
            private Object subjectId;
            private String title;
            private Object limitTime;
            /**
             * type is a primitive int that defaults to 0. No range is enforced, so any int is
             * accepted.
             */
            private int type;
            private Object deleteStatus;
            private Object createTime;
            private Object updateTime;
            /**
             * beginTime and endTime are long, so values outside the int range fit. Both default to
             * 0, and nothing checks that beginTime is not after endTime. The fields with the same
             * names in TimeRangeBean are Object and unrelated.
             */
            private long beginTime;
            private long endTime;
            /**
             * totalScore here is Object, while ExaminationPaperBean and PaperBean declare it as
             * int and FillTheBlanksBean as double. Reading it across levels needs a conversion.
             */
            private Object totalScore;
            private Object yearMonth;
            /**
             * timeRange holds a second start/end pair as a child bean, separate from beginTime and
             * endTime above.
             */
            private TimeRangeBean timeRange;
            /**
             * score holds a ScoreBean child, not a number. The numeric value is ScoreBean.score, a
             * double.
             */
            private ScoreBean score;
            private ExaminationPaperBean examinationPaper;
            private Object arrangement;
            /**
             * paper is the only route to FillTheBlanksBean and ChoiceBean, so a null here ends any
             * chain that reads choice entries.
             */
            private PaperBean paper;
            private TotalIntegralRankBean totalIntegralRank;
            private Object status;
            private Object chapterTitle;
            private Object sectionTitle;
            private String workType;
            /**
             * yidong is a primitive int that defaults to 0, and any int value is accepted.
             */
            private int yidong;
            private Object schoolUpgradeId;
            private String tableName;
            /**
             * classIntegralRank is a List<?>, so its elements can be read only as Object and add
             * accepts nothing but null. To fill it, build a typed list elsewhere and pass it to
             * the setter.
             */
            private List<?> classIntegralRank;

            /**
             * Returns the stored object, which may be a number, a string or null. Check the
             * runtime type before using it numerically.
             */
            public Object getAutoId() {
                return autoId;
            }

            public void setAutoId(Object autoId) {
                this.autoId = autoId;
            }

            /**
             * Returns null until setUniqueId runs. No uniqueness is checked across instances.
             */
            public String getUniqueId() {
                return uniqueId;
            }

            public void setUniqueId(String uniqueId) {
                this.uniqueId = uniqueId;
            }

            public String getSchoolId() {
                return schoolId;
            }

            public void setSchoolId(String schoolId) {
                this.schoolId = schoolId;
            }

            public Object getExt1() {
                return ext1;
            }

            public void setExt1(Object ext1) {
                this.ext1 = ext1;
            }

            public Object getExt2() {
                return ext2;
            }

            public void setExt2(Object ext2) {
                this.ext2 = ext2;
            }

            public Object getExt3() {
                return ext3;
            }

            public void setExt3(Object ext3) {
                this.ext3 = ext3;
            }

            public Object getExt4() {
                return ext4;
            }

            public void setExt4(Object ext4) {
                this.ext4 = ext4;
            }

            public Object getExt5() {
                return ext5;
            }

            public void setExt5(Object ext5) {
                this.ext5 = ext5;
            }

            public String getExaminationArrangementId() {
                return examinationArrangementId;
            }

            public void setExaminationArrangementId(String examinationArrangementId) {
                this.examinationArrangementId = examinationArrangementId;
            }

            public Object getTeacherId() {
                return teacherId;
            }

            public void setTeacherId(Object teacherId) {
                this.teacherId = teacherId;
            }

            public String getClassId() {
                return classId;
            }

            public void setClassId(String classId) {
                this.classId = classId;
            }

            public String getCourseId() {
                return courseId;
            }

            public void setCourseId(String courseId) {
                this.courseId = courseId;
            }

            public Object getSubjectId() {
                return subjectId;
            }

            public void setSubjectId(Object subjectId) {
                this.subjectId = subjectId;
            }

            /**
             * Returns the stored title string unchanged, null if never set.
             */
            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public Object getLimitTime() {
                return limitTime;
            }

            public void setLimitTime(Object limitTime) {
                this.limitTime = limitTime;
            }

            /**
             * 0 is both the default and a valid int, so a returned 0 does not by itself show that
             * the field was set.
             */
            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }

            public Object getDeleteStatus() {
                return deleteStatus;
            }

            public void setDeleteStatus(Object deleteStatus) {
                this.deleteStatus = deleteStatus;
            }

            public Object getCreateTime() {
                return createTime;
            }

            public void setCreateTime(Object createTime) {
                this.createTime = createTime;
            }

            public Object getUpdateTime() {
                return updateTime;
            }

            public void setUpdateTime(Object updateTime) {
                this.updateTime = updateTime;
            }

            /**
             * Returns 0 on a fresh bean, the same as an explicitly stored zero.
             */
            public long getBeginTime() {
                return beginTime;
            }

            public void setBeginTime(long beginTime) {
                this.beginTime = beginTime;
            }

            /**
             * Returns the stored long as is. No comparison with getBeginTime is made here.
             */
            public long getEndTime() {
                return endTime;
            }

            public void setEndTime(long endTime) {
                this.endTime = endTime;
            }

            public Object getTotalScore() {
                return totalScore;
            }

            public void setTotalScore(Object totalScore) {
                this.totalScore = totalScore;
            }

            public Object getYearMonth() {
                return yearMonth;
            }

            public void setYearMonth(Object yearMonth) {
                this.yearMonth = yearMonth;
            }

            /**
             * Returns the TimeRangeBean child or null. Its own start and end values are Object,
             * not long.
             */
            public TimeRangeBean getTimeRange() {
                return timeRange;
            }

            public void setTimeRange(TimeRangeBean timeRange) {
                this.timeRange = timeRange;
            }

            /**
             * Returns the ScoreBean child or null. Reading the mark needs getScore().getScore(),
             * which fails with NullPointerException if no child was set.
             */
            public ScoreBean getScore() {
                return score;
            }

            public void setScore(ScoreBean score) {
                this.score = score;
            }

            /**
             * examinationPaper and paper are distinct child beans of different classes. Both
             * declare examinationPaperId and epname, but as Object in ExaminationPaperBean and as
             * String in PaperBean.
             */
            public ExaminationPaperBean getExaminationPaper() {
                return examinationPaper;
            }

            public void setExaminationPaper(ExaminationPaperBean examinationPaper) {
                this.examinationPaper = examinationPaper;
            }

            public Object getArrangement() {
                return arrangement;
            }

            public void setArrangement(Object arrangement) {
                this.arrangement = arrangement;
            }

            /**
             * Returns the PaperBean child or null. It is the first step toward the typed fill-in
             * list.
             */
            public PaperBean getPaper() {
                return paper;
            }

            public void setPaper(PaperBean paper) {
                this.paper = paper;
            }

            /**
             * Returns the ranking child or null. The ranks inside default to 0 rather than null.
             */
            public TotalIntegralRankBean getTotalIntegralRank() {
                return totalIntegralRank;
            }

            public void setTotalIntegralRank(TotalIntegralRankBean totalIntegralRank) {
                this.totalIntegralRank = totalIntegralRank;
            }

            public Object getStatus() {
                return status;
            }

            public void setStatus(Object status) {
                this.status = status;
            }

            public Object getChapterTitle() {
                return chapterTitle;
            }

            public void setChapterTitle(Object chapterTitle) {
                this.chapterTitle = chapterTitle;
            }

            public Object getSectionTitle() {
                return sectionTitle;
            }

            public void setSectionTitle(Object sectionTitle) {
                this.sectionTitle = sectionTitle;
            }

            /**
             * Returns the String form of workType. ScoreBean declares its own workType as Object.
             */
            public String getWorkType() {
                return workType;
            }

            public void setWorkType(String workType) {
                this.workType = workType;
            }

            public int getYidong() {
                return yidong;
            }

            public void setYidong(int yidong) {
                this.yidong = yidong;
            }

            public Object getSchoolUpgradeId() {
                return schoolUpgradeId;
            }

            public void setSchoolUpgradeId(Object schoolUpgradeId) {
                this.schoolUpgradeId = schoolUpgradeId;
            }

            /**
             * Returns the stored tableName. ScoreBean has a separate field with the same name.
             */
            public String getTableName() {
                return tableName;
            }

            public void setTableName(String tableName) {
                this.tableName = tableName;
            }

            /**
             * Returns the stored list reference itself, so removals or a clear on the returned
             * list show through the bean.
             */
            public List<?> getClassIntegralRank() {
                return classIntegralRank;
            }

            /**
             * Stores the caller's list without copying it, so later changes the caller makes to
             * that list also appear here.
             */
            public void setClassIntegralRank(List<?> classIntegralRank) {
                this.classIntegralRank = classIntegralRank;
            }

            /**
             * TimeRangeBean holds only two Object values, startTime and endTime. Both start null,
             * and no ordering between them is checked.
             */
            public static class TimeRangeBean {
                /**
                 * startTime : null
                 * endTime : null
                 */

                private Object startTime;
                /**
                 * endTime is Object here but long in HomeworkBean. The two are separate fields.
                 */
                private Object endTime;

                /**
                 * Returns null until setStartTime runs, because the field is a reference type with
                 * no default value.
                 */
                public Object getStartTime() {
                    return startTime;
                }

                public void setStartTime(Object startTime) {
                    this.startTime = startTime;
                }

                public Object getEndTime() {
                    return endTime;
                }

                public void setEndTime(Object endTime) {
                    this.endTime = endTime;
                }
            }

            /**
             * ScoreBean holds identifiers, a double score, right and wrong counts, three int state
             * fields and a long update time. It has no reference to the HomeworkBean that holds
             * it. Only its homeworkId string field shares a name with that record.
             */
            public static class ScoreBean {

                private Object autoId;
                private String uniqueId;
                private String schoolId;
                private Object ext1;
                private Object ext2;
                private Object ext3;
                private Object ext4;
                /**
                 * ext5 is an int here, while ext1 to ext4 are Object, so an unset ext5 reads as 0
                 * and the others read as null.
                 */
                private int ext5;
                private String examinationArrangementId;
                private String homeworkId;
                private String studentId;
                /**
                 * score is a double, so a fractional mark such as 7.5 keeps its fraction.
                 * Assigning an int widens automatically.
                 */
                private double score;
                /**
                 * wrongCount and rightCount are independent ints. Nothing ties their sum to any
                 * total, and negative values are accepted.
                 */
                private int wrongCount;
                private int rightCount;
                /**
                 * correctState, workState and deleteStatus are plain ints that default to 0. No
                 * set of allowed values is enforced.
                 */
                private int correctState;
                private int workState;
                private int deleteStatus;
                /**
                 * updateTime is a long here but Object in HomeworkBean and ExaminationPaperBean.
                 */
                private long updateTime;
                private Object paperScore;
                /**
                 * workType is Object here but String in HomeworkBean.
                 */
                private Object workType;
                private String tableName;

                public Object getAutoId() {
                    return autoId;
                }

                public void setAutoId(Object autoId) {
                    this.autoId = autoId;
                }

                public String getUniqueId() {
                    return uniqueId;
                }

                public void setUniqueId(String uniqueId) {
                    this.uniqueId = uniqueId;
                }

                public String getSchoolId() {
                    return schoolId;
                }

                public void setSchoolId(String schoolId) {
                    this.schoolId = schoolId;
                }

                public Object getExt1() {
                    return ext1;
                }

                public void setExt1(Object ext1) {
                    this.ext1 = ext1;
                }

                public Object getExt2() {
                    return ext2;
                }

                public void setExt2(Object ext2) {
                    this.ext2 = ext2;
                }

                public Object getExt3() {
                    return ext3;
                }

                public void setExt3(Object ext3) {
                    this.ext3 = ext3;
                }

                public Object getExt4() {
                    return ext4;
                }

                public void setExt4(Object ext4) {
                    this.ext4 = ext4;
                }

                public int getExt5() {
                    return ext5;
                }

                public void setExt5(int ext5) {
                    this.ext5 = ext5;
                }

                public String getExaminationArrangementId() {
                    return examinationArrangementId;
                }

                public void setExaminationArrangementId(String examinationArrangementId) {
                    this.examinationArrangementId = examinationArrangementId;
                }

                public String getHomeworkId() {
                    return homeworkId;
                }

                public void setHomeworkId(String homeworkId) {
                    this.homeworkId = homeworkId;
                }

                public String getStudentId() {
                    return studentId;
                }

                public void setStudentId(String studentId) {
                    this.studentId = studentId;
                }

                /**
                 * Returns 0.0 on a fresh bean, which cannot be told apart from a stored score of
                 * zero.
                 */
                public double getScore() {
                    return score;
                }

                public void setScore(double score) {
                    this.score = score;
                }

                public int getWrongCount() {
                    return wrongCount;
                }

                /**
                 * Stores any int, including negatives, with no check against rightCount.
                 */
                public void setWrongCount(int wrongCount) {
                    this.wrongCount = wrongCount;
                }

                public int getRightCount() {
                    return rightCount;
                }

                public void setRightCount(int rightCount) {
                    this.rightCount = rightCount;
                }

                public int getCorrectState() {
                    return correctState;
                }

                public void setCorrectState(int correctState) {
                    this.correctState = correctState;
                }

                public int getWorkState() {
                    return workState;
                }

                public void setWorkState(int workState) {
                    this.workState = workState;
                }

                public int getDeleteStatus() {
                    return deleteStatus;
                }

                public void setDeleteStatus(int deleteStatus) {
                    this.deleteStatus = deleteStatus;
                }

                public long getUpdateTime() {
                    return updateTime;
                }

                public void setUpdateTime(long updateTime) {
                    this.updateTime = updateTime;
                }

                public Object getPaperScore() {
                    return paperScore;
                }

                public void setPaperScore(Object paperScore) {
                    this.paperScore = paperScore;
                }

                public Object getWorkType() {
                    return workType;
                }

                public void setWorkType(Object workType) {
                    this.workType = workType;
                }

                public String getTableName() {
                    return tableName;
                }

                public void setTableName(String tableName) {
                    this.tableName = tableName;
                }
            }

            /**
             * ExaminationPaperBean is a separate paper summary. Most of its fields are Object, and
             * seven are ints: topicCount, count, classHour, creditScore, totalCount, totalScore
             * and pan. It holds no question lists; those live in PaperBean.
             */
            public static class ExaminationPaperBean {

                private Object enterpriseId;
                private Object examinationPaperId;
                private Object epname;
                private Object topicWay;
                private Object description;
                /**
                 * topicCount is declared here among the Object fields, but its accessors come
                 * after getTotalScore. Java allows members in any order.
                 */
                private int topicCount;
                private Object target;
                private Object difficultyCoefficient;
                private Object examinationSet;
                private Object epstatus;
                private Object createTime;
                private Object createUser;
                private Object updateTime;
                private Object updateUser;
                /**
                 * count, totalCount and topicCount are three separate ints, and none is derived
                 * from the others.
                 */
                private int count;
                private Object dictionaryName;
                private int classHour;
                private int creditScore;
                private Object page;
                private int totalCount;
                /**
                 * totalScore is an int here, so storing 7.5 needs a cast that drops the fraction
                 * and leaves 7.
                 */
                private int totalScore;
                /**
                 * pan is a primitive int that defaults to 0.
                 */
                private int pan;
                private Object ext3;
                private Object questionBankId;

                /**
                 * Returns the stored object or null. The enterpriseId value is never converted.
                 */
                public Object getEnterpriseId() {
                    return enterpriseId;
                }

                public void setEnterpriseId(Object enterpriseId) {
                    this.enterpriseId = enterpriseId;
                }

                public Object getExaminationPaperId() {
                    return examinationPaperId;
                }

                public void setExaminationPaperId(Object examinationPaperId) {
                    this.examinationPaperId = examinationPaperId;
                }

                public Object getEpname() {
                    return epname;
                }

                public void setEpname(Object epname) {
                    this.epname = epname;
                }

                public Object getTopicWay() {
                    return topicWay;
                }

                public void setTopicWay(Object topicWay) {
                    this.topicWay = topicWay;
                }

                public Object getDescription() {
                    return description;
                }

                public void setDescription(Object description) {
                    this.description = description;
                }

                public Object getTarget() {
                    return target;
                }

                public void setTarget(Object target) {
                    this.target = target;
                }

                public Object getDifficultyCoefficient() {
                    return difficultyCoefficient;
                }

                public void setDifficultyCoefficient(Object difficultyCoefficient) {
                    this.difficultyCoefficient = difficultyCoefficient;
                }

                public Object getExaminationSet() {
                    return examinationSet;
                }

                public void setExaminationSet(Object examinationSet) {
                    this.examinationSet = examinationSet;
                }

                public Object getEpstatus() {
                    return epstatus;
                }

                public void setEpstatus(Object epstatus) {
                    this.epstatus = epstatus;
                }

                public Object getCreateTime() {
                    return createTime;
                }

                public void setCreateTime(Object createTime) {
                    this.createTime = createTime;
                }

                public Object getCreateUser() {
                    return createUser;
                }

                public void setCreateUser(Object createUser) {
                    this.createUser = createUser;
                }

                public Object getUpdateTime() {
                    return updateTime;
                }

                public void setUpdateTime(Object updateTime) {
                    this.updateTime = updateTime;
                }

                public Object getUpdateUser() {
                    return updateUser;
                }

                public void setUpdateUser(Object updateUser) {
                    this.updateUser = updateUser;
                }

                /**
                 * Returns 0 on a fresh bean.
                 */
                public int getCount() {
                    return count;
                }

                public void setCount(int count) {
                    this.count = count;
                }

                public Object getDictionaryName() {
                    return dictionaryName;
                }

                public void setDictionaryName(Object dictionaryName) {
                    this.dictionaryName = dictionaryName;
                }

                public int getClassHour() {
                    return classHour;
                }

                public void setClassHour(int classHour) {
                    this.classHour = classHour;
                }

                public int getCreditScore() {
                    return creditScore;
                }

                public void setCreditScore(int creditScore) {
                    this.creditScore = creditScore;
                }

                public Object getPage() {
                    return page;
                }

                public void setPage(Object page) {
                    this.page = page;
                }

                public int getTotalCount() {
                    return totalCount;
                }

                public void setTotalCount(int totalCount) {
                    this.totalCount = totalCount;
                }

                /**
                 * Returns the int totalScore, unrelated to HomeworkBean's Object totalScore.
                 */
                public int getTotalScore() {
                    return totalScore;
                }

                public void setTotalScore(int totalScore) {
                    this.totalScore = totalScore;
                }

                /**
                 * Reads the topicCount field declared near the top of this class.
                 */
                public int getTopicCount() {
                    return topicCount;
                }

                public void setTopicCount(int topicCount) {
                    this.topicCount = topicCount;
                }

                public int getPan() {
                    return pan;
                }

                public void setPan(int pan) {
                    this.pan = pan;
                }

                public Object getExt3() {
                    return ext3;
                }

                public void setExt3(Object ext3) {
                    this.ext3 = ext3;
                }

                public Object getQuestionBankId() {
                    return questionBankId;
                }

                public void setQuestionBankId(Object questionBankId) {
                    this.questionBankId = questionBankId;
                }
            }

            /**
             * PaperBean carries per-type counts and six lists. Only fillTheBlanks has a concrete
             * element type, FillTheBlanksBean, and it is the path down to ChoiceBean.
             */
            public static class PaperBean {

                private Object examinationId;
                private Object efId;
                private String examinationPaperId;
                private String epname;
                /**
                 * startToEndTime and useTime are ints, and nothing checks one against the other.
                 */
                private int startToEndTime;
                private Object types;
                private Object typeName;
                private Object description;
                private Object startTime;
                private Object endTime;
                private int useTime;
                private Object userName;
                /**
                 * totalScore is an int and pscore is a double, so pscore can carry a fraction such
                 * as 92.5 that totalScore cannot.
                 */
                private int totalScore;
                private double pscore;
                /**
                 * ecount, rcount, ycount and wcount are independent ints, each 0 by default.
                 * ChoiceBean declares its own ecount and rcount as Object.
                 */
                private int ecount;
                private int rcount;
                private int topicCount;
                private Object studyPlanId;
                private int ycount;
                private int wcount;
                /**
                 * The six count ints are set separately from the six lists below. Setting
                 * radioChoice does not change radioCount, so a count matches its list's size only
                 * if the caller keeps them in step. For example, a three-item list with radioCount
                 * never set reads 0.
                 */
                private int radioCount;
                private int multipleCount;
                private int essayCount;
                private int clozeTestsCount;
                private int fillTheBlanksCount;
                private int comprehensionsCount;
                /**
                 * These List<?> fields yield elements only as Object, and add accepts only null.
                 */
                private List<?> radioChoice;
                private List<?> multipleChoice;
                private List<?> essayQuestions;
                private List<?> clozeTests;
                /**
                 * fillTheBlanks is the one typed list, so its elements come back as
                 * FillTheBlanksBean without a cast.
                 */
                private List<FillTheBlanksBean> fillTheBlanks;
                private List<?> comprehensions;

                /**
                 * Returns the stored count, not radioChoice's size.
                 */
                public int getRadioCount() {
                    return radioCount;
                }

                public void setRadioCount(int radioCount) {
                    this.radioCount = radioCount;
                }

                public int getMultipleCount() {
                    return multipleCount;
                }

                public void setMultipleCount(int multipleCount) {
                    this.multipleCount = multipleCount;
                }

                public int getEssayCount() {
                    return essayCount;
                }

                public void setEssayCount(int essayCount) {
                    this.essayCount = essayCount;
                }

                public int getClozeTestsCount() {
                    return clozeTestsCount;
                }

                public void setClozeTestsCount(int clozeTestsCount) {
                    this.clozeTestsCount = clozeTestsCount;
                }

                public int getFillTheBlanksCount() {
                    return fillTheBlanksCount;
                }

                public void setFillTheBlanksCount(int fillTheBlanksCount) {
                    this.fillTheBlanksCount = fillTheBlanksCount;
                }

                public int getComprehensionsCount() {
                    return comprehensionsCount;
                }

                public void setComprehensionsCount(int comprehensionsCount) {
                    this.comprehensionsCount = comprehensionsCount;
                }

                public int getTopicCount() {
                    return topicCount;
                }

                public void setTopicCount(int topicCount) {
                    this.topicCount = topicCount;
                }

                public int getStartToEndTime() {
                    return startToEndTime;
                }

                public void setStartToEndTime(int startToEndTime) {
                    this.startToEndTime = startToEndTime;
                }

                public String getEpname() {
                    return epname;
                }

                public void setEpname(String epname) {
                    this.epname = epname;
                }

                public String getExaminationPaperId() {
                    return examinationPaperId;
                }

                public void setExaminationPaperId(String examinationPaperId) {
                    this.examinationPaperId = examinationPaperId;
                }

                public Object getEfId() {
                    return efId;
                }

                public void setEfId(Object efId) {
                    this.efId = efId;
                }

                public Object getExaminationId() {
                    return examinationId;
                }

                public void setExaminationId(Object examinationId) {
                    this.examinationId = examinationId;
                }

                public Object getDescription() {
                    return description;
                }

                public void setDescription(Object description) {
                    this.description = description;
                }

                public Object getStartTime() {
                    return startTime;
                }

                public void setStartTime(Object startTime) {
                    this.startTime = startTime;
                }

                public Object getEndTime() {
                    return endTime;
                }

                public void setEndTime(Object endTime) {
                    this.endTime = endTime;
                }

                public int getUseTime() {
                    return useTime;
                }

                public void setUseTime(int useTime) {
                    this.useTime = useTime;
                }

                public Object getUserName() {
                    return userName;
                }

                public void setUserName(Object userName) {
                    this.userName = userName;
                }

                /**
                 * Returns the int total. A fractional total would have been truncated by the
                 * caller before setTotalScore.
                 */
                public int getTotalScore() {
                    return totalScore;
                }

                public void setTotalScore(int totalScore) {
                    this.totalScore = totalScore;
                }

                /**
                 * Returns 0.0 when unset.
                 */
                public double getPscore() {
                    return pscore;
                }

                public void setPscore(double pscore) {
                    this.pscore = pscore;
                }

                public int getEcount() {
                    return ecount;
                }

                public void setEcount(int ecount) {
                    this.ecount = ecount;
                }

                public int getRcount() {
                    return rcount;
                }

                public void setRcount(int rcount) {
                    this.rcount = rcount;
                }

                public Object getStudyPlanId() {
                    return studyPlanId;
                }

                public void setStudyPlanId(Object studyPlanId) {
                    this.studyPlanId = studyPlanId;
                }

                public int getYcount() {
                    return ycount;
                }

                public void setYcount(int ycount) {
                    this.ycount = ycount;
                }

                public int getWcount() {
                    return wcount;
                }

                public void setWcount(int wcount) {
                    this.wcount = wcount;
                }

                public Object getTypes() {
                    return types;
                }

                public void setTypes(Object types) {
                    this.types = types;
                }

                public Object getTypeName() {
                    return typeName;
                }

                public void setTypeName(Object typeName) {
                    this.typeName = typeName;
                }

                /**
                 * Returns the stored List<?> or null. Each element has to be cast before use.
                 */
                public List<?> getRadioChoice() {
                    return radioChoice;
                }

                public void setRadioChoice(List<?> radioChoice) {
                    this.radioChoice = radioChoice;
                }

                public List<?> getMultipleChoice() {
                    return multipleChoice;
                }

                public void setMultipleChoice(List<?> multipleChoice) {
                    this.multipleChoice = multipleChoice;
                }

                public List<?> getEssayQuestions() {
                    return essayQuestions;
                }

                public void setEssayQuestions(List<?> essayQuestions) {
                    this.essayQuestions = essayQuestions;
                }

                public List<?> getClozeTests() {
                    return clozeTests;
                }

                public void setClozeTests(List<?> clozeTests) {
                    this.clozeTests = clozeTests;
                }

                /**
                 * Returns the stored list or null. Check for null before iterating, because an
                 * unset paper has no empty list to fall back on.
                 */
                public List<FillTheBlanksBean> getFillTheBlanks() {
                    return fillTheBlanks;
                }

                /**
                 * Keeps the caller's list reference. The list is not copied, and null elements are
                 * not filtered out.
                 */
                public void setFillTheBlanks(List<FillTheBlanksBean> fillTheBlanks) {
                    this.fillTheBlanks = fillTheBlanks;
                }

                public List<?> getComprehensions() {
                    return comprehensions;
                }

                public void setComprehensions(List<?> comprehensions) {
                    this.comprehensions = comprehensions;
                }

                /**
                 * FillTheBlanksBean groups a type string, a typePreface string, a dictionaryName
                 * string, two double scores, an untyped userName and a typed list of ChoiceBean
                 * entries.
                 */
                public static class FillTheBlanksBean {

                    private String type;
                    /**
                     * totalScore and pscore are doubles here, unlike the int totalScore in
                     * PaperBean and ChoiceBean.
                     */
                    private double totalScore;
                    private double pscore;
                    private Object userName;
                    /**
                     * choice is a typed list, so each element reads as ChoiceBean directly. It is
                     * null until setChoice runs.
                     */
                    private List<ChoiceBean> choice;
                    private String typePreface;

                    public String getTypePreface() {
                        return typePreface;
                    }

                    public void setTypePreface(String typePreface) {
                        this.typePreface = typePreface;
                    }

                    public String getType() {
                        return type;
                    }

                    /**
                     * Accepts any string, including null or empty, without checking it against a
                     * fixed set.
                     */
                    public void setType(String type) {
                        this.type = type;
                    }


                    /**
                     * These accessors come before the dictionaryName declaration below. Java
                     * resolves fields regardless of their order, so moving the declaration changes
                     * nothing.
                     */
                    public String getDictionaryName() {
                        return dictionaryName;
                    }

                    public void setDictionaryName(String dictionaryName) {
                        this.dictionaryName = dictionaryName;
                    }

                    /**
                     * Although declared between accessors, this is an ordinary instance field like
                     * the rest, null by default.
                     */
                    private String dictionaryName;

                    public Object getUserName() {
                        return userName;
                    }

                    public void setUserName(Object userName) {
                        this.userName = userName;
                    }

                    /**
                     * Returns the stored double. It is not summed from the choice entries' scores.
                     */
                    public double getTotalScore() {
                        return totalScore;
                    }

                    public void setTotalScore(double totalScore) {
                        this.totalScore = totalScore;
                    }

                    public double getPscore() {
                        return pscore;
                    }

                    public void setPscore(double pscore) {
                        this.pscore = pscore;
                    }

                    /**
                     * Reading this from the envelope passes through getObject, getHomework,
                     * getPaper, getFillTheBlanks and an element lookup. Any of these can yield
                     * null, so each step needs a check.
                     */
                    public List<ChoiceBean> getChoice() {
                        return choice;
                    }

                    public void setChoice(List<ChoiceBean> choice) {
                        this.choice = choice;
                    }

                    /**
                     * ChoiceBean is the deepest node and holds one entry's identifiers, content
                     * fields, scores and counters. Most of its fields are Object or List<?>, so
                     * most values need a type check before use.
                     */
                    public static class ChoiceBean {

                        private Object autoId;
                        private Object examinationId;
                        private String examinationPaperId;
                        /**
                         * eptmId is an int while the neighbouring identifiers are String or
                         * Object. It defaults to 0.
                         */
                        private int eptmId;
                        private String topicId;
                        private Object opId;
                        private Object efId;
                        private Object errorId;
                        private int deleteStatus;
                        /**
                         * preface is an int here, whereas FillTheBlanksBean has a String
                         * typePreface. They are separate fields.
                         */
                        private int preface;
                        private String epname;
                        private Object startTime;
                        private Object endTime;
                        private Object description;
                        private String tname;
                        private Object metaIdTeacher;
                        private String type;
                        /**
                         * orderNum is an int with no uniqueness check, so two entries in one
                         * choice list can share a value. The list keeps insertion order, not
                         * orderNum order.
                         */
                        private int orderNum;
                        /**
                         * score is an int, while pscore and tscore below are doubles. A score of 2
                         * and a pscore of 1.5 can coexist with no link between them.
                         */
                        private int score;
                        private Object code;
                        private Object dsce;
                        private Object determineContent;
                        private Object answerContent;
                        private String dictionaryName;
                        private Object options;
                        private Object metaId;
                        private Object analyzeContext;
                        private Object remark;
                        private Object courseType;
                        private Object studyPlanId;
                        private Object useTime;
                        private Object blankAnswer;
                        /**
                         * eucount and rucount are ints defaulting to 0, while ecount and rcount
                         * further down are Object. The two pairs are unrelated fields.
                         */
                        private int eucount;
                        private int rucount;
                        /**
                         * optionNum is a String, so a value like "4" must be parsed before
                         * arithmetic. Integer.parseInt throws NumberFormatException on non-digit
                         * text.
                         */
                        private String optionNum;
                        private Object studentId;
                        private Object schoolId;
                        private Object userId;

                        /**
                         * These accessors come before the paperTopicCrossheads declaration below,
                         * and field order has no effect on access.
                         */
                        public Object getPaperTopicCrossheads() {
                            return paperTopicCrossheads;
                        }

                        public void setPaperTopicCrossheads(Object paperTopicCrossheads) {
                            this.paperTopicCrossheads = paperTopicCrossheads;
                        }

                        /**
                         * Fields and their accessors are paired only by naming convention.
                         * Renaming a field here does not rename its getter and setter, so property
                         * names seen by introspection stay the same.
                         */
                        private Object paperTopicCrossheads;
                        private Object canswerScriteria;
                        private Object sumbitAnswer;
                        private Object correctItem;
                        private Object handExaminationPaperTime;
                        private Object startExaminationPaperTime;
                        private Object sumbitQuestions;
                        private Object sumbitQuestionsMetaIs;
                        /**
                         * totalScore is an int in this class, while pscore and tscore are doubles.
                         */
                        private int totalScore;
                        private double pscore;
                        private double tscore;
                        private Object userName;
                        private Object ecount;
                        private Object rcount;
                        /**
                         * rrealNames and erealNames are List<?>, readable only as Object elements,
                         * and null until set.
                         */
                        private List<?> rrealNames;
                        private List<?> erealNames;
                        /**
                         * ext4, ext3, ext5 and ext1 are untyped slots. Unlike HomeworkBean, this
                         * class declares no ext2.
                         */
                        private Object ext4;
                        private Object ext3;
                        private Object ext5;
                        private Object ext1;

                        /**
                         * Returns an Object, unlike the int autoId in ObjectBean.
                         */
                        public Object getAutoId() {
                            return autoId;
                        }

                        public void setAutoId(Object autoId) {
                            this.autoId = autoId;
                        }

                        public Object getExaminationId() {
                            return examinationId;
                        }

                        public void setExaminationId(Object examinationId) {
                            this.examinationId = examinationId;
                        }

                        public String getExaminationPaperId() {
                            return examinationPaperId;
                        }

                        public void setExaminationPaperId(String examinationPaperId) {
                            this.examinationPaperId = examinationPaperId;
                        }

                        /**
                         * Returns 0 when unset.
                         */
                        public int getEptmId() {
                            return eptmId;
                        }

                        public void setEptmId(int eptmId) {
                            this.eptmId = eptmId;
                        }

                        public String getTopicId() {
                            return topicId;
                        }

                        public void setTopicId(String topicId) {
                            this.topicId = topicId;
                        }

                        public Object getOpId() {
                            return opId;
                        }

                        public void setOpId(Object opId) {
                            this.opId = opId;
                        }

                        public Object getEfId() {
                            return efId;
                        }

                        public void setEfId(Object efId) {
                            this.efId = efId;
                        }

                        public Object getErrorId() {
                            return errorId;
                        }

                        public void setErrorId(Object errorId) {
                            this.errorId = errorId;
                        }

                        public int getDeleteStatus() {
                            return deleteStatus;
                        }

                        public void setDeleteStatus(int deleteStatus) {
                            this.deleteStatus = deleteStatus;
                        }

                        public int getPreface() {
                            return preface;
                        }

                        public void setPreface(int preface) {
                            this.preface = preface;
                        }

                        public String getEpname() {
                            return epname;
                        }

                        public void setEpname(String epname) {
                            this.epname = epname;
                        }

                        public Object getStartTime() {
                            return startTime;
                        }

                        public void setStartTime(Object startTime) {
                            this.startTime = startTime;
                        }

                        public Object getEndTime() {
                            return endTime;
                        }

                        public void setEndTime(Object endTime) {
                            this.endTime = endTime;
                        }

                        public Object getDescription() {
                            return description;
                        }

                        public void setDescription(Object description) {
                            this.description = description;
                        }

                        public String getTname() {
                            return tname;
                        }

                        public void setTname(String tname) {
                            this.tname = tname;
                        }

                        public Object getMetaIdTeacher() {
                            return metaIdTeacher;
                        }

                        public void setMetaIdTeacher(Object metaIdTeacher) {
                            this.metaIdTeacher = metaIdTeacher;
                        }

                        /**
                         * Returns the String type, stored as given.
                         */
                        public String getType() {
                            return type;
                        }

                        public void setType(String type) {
                            this.type = type;
                        }

                        public int getOrderNum() {
                            return orderNum;
                        }

                        public void setOrderNum(int orderNum) {
                            this.orderNum = orderNum;
                        }

                        /**
                         * Returns the int score, not the double pscore or tscore.
                         */
                        public int getScore() {
                            return score;
                        }

                        public void setScore(int score) {
                            this.score = score;
                        }

                        public Object getCode() {
                            return code;
                        }

                        public void setCode(Object code) {
                            this.code = code;
                        }

                        public Object getDsce() {
                            return dsce;
                        }

                        public void setDsce(Object dsce) {
                            this.dsce = dsce;
                        }

                        public Object getDetermineContent() {
                            return determineContent;
                        }

                        public void setDetermineContent(Object determineContent) {
                            this.determineContent = determineContent;
                        }

                        public Object getAnswerContent() {
                            return answerContent;
                        }

                        public void setAnswerContent(Object answerContent) {
                            this.answerContent = answerContent;
                        }

                        public Object getOptions() {
                            return options;
                        }

                        public void setOptions(Object options) {
                            this.options = options;
                        }

                        public String getDictionaryName() {
                            return dictionaryName;
                        }

                        public void setDictionaryName(String dictionaryName) {
                            this.dictionaryName = dictionaryName;
                        }

                        public Object getMetaId() {
                            return metaId;
                        }

                        public void setMetaId(Object metaId) {
                            this.metaId = metaId;
                        }

                        public Object getAnalyzeContext() {
                            return analyzeContext;
                        }

                        public void setAnalyzeContext(Object analyzeContext) {
                            this.analyzeContext = analyzeContext;
                        }

                        public Object getRemark() {
                            return remark;
                        }

                        public void setRemark(Object remark) {
                            this.remark = remark;
                        }

                        public Object getCourseType() {
                            return courseType;
                        }

                        public void setCourseType(Object courseType) {
                            this.courseType = courseType;
                        }

                        public Object getStudyPlanId() {
                            return studyPlanId;
                        }

                        public void setStudyPlanId(Object studyPlanId) {
                            this.studyPlanId = studyPlanId;
                        }

                        public Object getUseTime() {
                            return useTime;
                        }

                        public void setUseTime(Object useTime) {
                            this.useTime = useTime;
                        }

                        /**
                         * Returns whatever object was stored, possibly null. No form of the value
                         * is enforced.
                         */
                        public Object getBlankAnswer() {
                            return blankAnswer;
                        }

                        public void setBlankAnswer(Object blankAnswer) {
                            this.blankAnswer = blankAnswer;
                        }

                        public int getEucount() {
                            return eucount;
                        }

                        public void setEucount(int eucount) {
                            this.eucount = eucount;
                        }

                        public int getRucount() {
                            return rucount;
                        }

                        public void setRucount(int rucount) {
                            this.rucount = rucount;
                        }

                        /**
                         * Returns the raw string, and no parsing happens here.
                         */
                        public String getOptionNum() {
                            return optionNum;
                        }

                        public void setOptionNum(String optionNum) {
                            this.optionNum = optionNum;
                        }

                        public Object getStudentId() {
                            return studentId;
                        }

                        public void setStudentId(Object studentId) {
                            this.studentId = studentId;
                        }

                        public Object getSchoolId() {
                            return schoolId;
                        }

                        public void setSchoolId(Object schoolId) {
                            this.schoolId = schoolId;
                        }

                        public Object getUserId() {
                            return userId;
                        }

                        public void setUserId(Object userId) {
                            this.userId = userId;
                        }

                        public Object getCanswerScriteria() {
                            return canswerScriteria;
                        }

                        public void setCanswerScriteria(Object canswerScriteria) {
                            this.canswerScriteria = canswerScriteria;
                        }

                        public Object getSumbitAnswer() {
                            return sumbitAnswer;
                        }

                        public void setSumbitAnswer(Object sumbitAnswer) {
                            this.sumbitAnswer = sumbitAnswer;
                        }

                        public Object getCorrectItem() {
                            return correctItem;
                        }

                        public void setCorrectItem(Object correctItem) {
                            this.correctItem = correctItem;
                        }

                        public Object getHandExaminationPaperTime() {
                            return handExaminationPaperTime;
                        }

                        public void setHandExaminationPaperTime(Object handExaminationPaperTime) {
                            this.handExaminationPaperTime = handExaminationPaperTime;
                        }

                        public Object getStartExaminationPaperTime() {
                            return startExaminationPaperTime;
                        }

                        public void setStartExaminationPaperTime(Object startExaminationPaperTime) {
                            this.startExaminationPaperTime = startExaminationPaperTime;
                        }

                        public Object getSumbitQuestions() {
                            return sumbitQuestions;
                        }

                        public void setSumbitQuestions(Object sumbitQuestions) {
                            this.sumbitQuestions = sumbitQuestions;
                        }

                        public Object getSumbitQuestionsMetaIs() {
                            return sumbitQuestionsMetaIs;
                        }

                        public void setSumbitQuestionsMetaIs(Object sumbitQuestionsMetaIs) {
                            this.sumbitQuestionsMetaIs = sumbitQuestionsMetaIs;
                        }

                        /**
                         * Returns the int totalScore, independent of FillTheBlanksBean's double
                         * totalScore.
                         */
                        public int getTotalScore() {
                            return totalScore;
                        }

                        public void setTotalScore(int totalScore) {
                            this.totalScore = totalScore;
                        }

                        public double getPscore() {
                            return pscore;
                        }

                        public void setPscore(double pscore) {
                            this.pscore = pscore;
                        }

                        /**
                         * Returns 0.0 on a fresh bean.
                         */
                        public double getTscore() {
                            return tscore;
                        }

                        public void setTscore(double tscore) {
                            this.tscore = tscore;
                        }

                        public Object getUserName() {
                            return userName;
                        }

                        public void setUserName(Object userName) {
                            this.userName = userName;
                        }

                        /**
                         * Returns an Object that may be a number, a string or null, unlike
                         * PaperBean.getEcount, which returns an int.
                         */
                        public Object getEcount() {
                            return ecount;
                        }

                        public void setEcount(Object ecount) {
                            this.ecount = ecount;
                        }

                        public Object getRcount() {
                            return rcount;
                        }

                        public void setRcount(Object rcount) {
                            this.rcount = rcount;
                        }

                        /**
                         * Returns the stored list reference directly, so edits to it change this
                         * bean.
                         */
                        public List<?> getRrealNames() {
                            return rrealNames;
                        }

                        public void setRrealNames(List<?> rrealNames) {
                            this.rrealNames = rrealNames;
                        }

                        public List<?> getErealNames() {
                            return erealNames;
                        }

                        public void setErealNames(List<?> erealNames) {
                            this.erealNames = erealNames;
                        }

                        public Object getExt4() {
                            return ext4;
                        }

                        public void setExt4(Object ext4) {
                            this.ext4 = ext4;
                        }

                        public Object getExt3() {
                            return ext3;
                        }

                        public void setExt3(Object ext3) {
                            this.ext3 = ext3;
                        }

                        public Object getExt5() {
                            return ext5;
                        }

                        public void setExt5(Object ext5) {
                            this.ext5 = ext5;
                        }

                        public Object getExt1() {
                            return ext1;
                        }

                        public void setExt1(Object ext1) {
                            this.ext1 = ext1;
                        }
                    }
                }
            }

            /**
             * TotalIntegralRankBean holds one ranking row: ids and a name as Object, a double
             * totalMark, three int rank fields and a photoUrl Object. Nothing here computes a
             * rank; the values are only stored as set.
             */
            public static class TotalIntegralRankBean {
                /**
                 * userId : null
                 * studentId : null
                 * realName : null
                 * totalMark : 0
                 * rank : 0
                 * bandRank : 0
                 * rankNum : 0
                 * photoUrl : null
                 */

                private Object userId;
                private Object studentId;
                private Object realName;
                /**
                 * totalMark is a double, so a fractional total such as 88.5 is kept as stored.
                 */
                private double totalMark;
                /**
                 * rank, bandRank and rankNum are separate ints, each 0 until set. Nothing checks
                 * that rank stays within rankNum.
                 */
                private int rank;
                private int bandRank;
                private int rankNum;
                private Object photoUrl;

                public Object getUserId() {
                    return userId;
                }

                public void setUserId(Object userId) {
                    this.userId = userId;
                }

                public Object getStudentId() {
                    return studentId;
                }

                public void setStudentId(Object studentId) {
                    this.studentId = studentId;
                }

                public Object getRealName() {
                    return realName;
                }

                public void setRealName(Object realName) {
                    this.realName = realName;
                }

                public double getTotalMark() {
                    return totalMark;
                }

                public void setTotalMark(double totalMark) {
                    this.totalMark = totalMark;
                }

                /**
                 * Returns 0 on a fresh bean, which cannot be told apart from a stored rank of
                 * zero.
                 */
                public int getRank() {
                    return rank;
                }

                public void setRank(int rank) {
                    this.rank = rank;
                }

                public int getBandRank() {
                    return bandRank;
                }

                public void setBandRank(int bandRank) {
                    this.bandRank = bandRank;
                }

                /**
                 * Returns the stored int, not a count derived from any list.
                 */
                public int getRankNum() {
                    return rankNum;
                }

                public void setRankNum(int rankNum) {
                    this.rankNum = rankNum;
                }

                /**
                 * Returns null on a fresh bean.
                 */
                public Object getPhotoUrl() {
                    return photoUrl;
                }

                /**
                 * Stores any object as given, with no format check.
                 */
                public void setPhotoUrl(Object photoUrl) {
                    this.photoUrl = photoUrl;
                }
            }
        }
    }
}
