/*
 * Holds a response in three nested layers: PicTextBean wraps one ObjectBeanX, which carries code,
 * tips and a success flag beside an ObjectBean payload and two untyped slots, and ObjectBean
 * carries a long run of item fields, most typed Object. Nothing is computed; each field is reached
 * only through its get/set pair, or is/set for the boolean, the naming that bean-style mappers
 * use. The leftDetail view contract hands a whole instance to its view through
 * queryPicTextSuccess. Fields never set keep Java defaults: null for references and lists, 0 for
 * ints, false for success.
 */
package com.jalnorio.fzkc.newIncreased.model.classContext.bean;

import java.util.List;

/**
 * Top layer with a single field; a null object means the inner layer was never set, so a chain
 * like getObject().getObject().getTitle() must check each step.
 */
public class PicTextBean {

    private ObjectBeanX object;

    /**
     * Returns the stored reference itself, so changes made through it appear in this bean.
     */
    public ObjectBeanX getObject() {
        return object;
    }

    /**
     * Stores the reference as given, null included; no copy is made.
     */
    public void setObject(ObjectBeanX object) {
        this.object = object;
    }

    /**
     * Static nested, so it can be instantiated on its own, without an enclosing PicTextBean
     * instance.
     */
    public static class ObjectBeanX {

        /**
         * code and tips are plain strings that no method here checks or compares; they stay null
         * until set.
         */
        private String code;
        private String tips;
        /**
         * Primitive, so an absent value reads as false and can't be told apart from an explicit
         * false.
         */
        private boolean success;
        /**
         * Has the same name, object, as the outer field but is typed ObjectBean, one layer deeper.
         */
        private ObjectBean object;
        /**
         * data and page are typed Object, so their runtime type depends entirely on what sets
         * them; callers must check it before casting.
         */
        private Object data;
        private Object page;

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getTips() {
            return tips;
        }

        public void setTips(String tips) {
            this.tips = tips;
        }

        /**
         * Uses the is prefix that the bean convention gives primitive boolean getters; renaming it
         * to getSuccess would change how property-based tools find the field.
         */
        public boolean isSuccess() {
            return success;
        }

        public void setSuccess(boolean success) {
            this.success = success;
        }

        /**
         * Returns the nested payload or null; nothing here creates one on demand.
         */
        public ObjectBean getObject() {
            return object;
        }

        public void setObject(ObjectBean object) {
            this.object = object;
        }

        /**
         * Returns the untyped value as stored, with no conversion.
         */
        public Object getData() {
            return data;
        }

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
         * Static nested payload type; like ObjectBeanX it needs no enclosing instance, and it
         * holds only fields and their accessors.
         */
        public static class ObjectBean {

            /**
             * Most fields here are typed Object, so values of any type fit; nothing in this class
             * fixes their shape.
             */
            private Object id;
            private Object fkScormCourseId;
            private Object type;
            /**
             * title and note are the only String fields in ObjectBean.
             */
            private String title;
            private Object launch;
            private Object parameterstring;
            private Object datafromlms;
            private Object prerequisites;
            private Object masteryscore;
            private Object maxtimeallowed;
            private Object timelimitaction;
            private Object sequence;
            private Object thelevel;
            private Object itemId;
            private Object waretype;
            private String note;
            private Object flagactive;
            private Object columnId;
            private Object itemCode;
            /**
             * statrDate and startDate are separate fields with separate accessors; setting one
             * leaves the other untouched.
             */
            private Object statrDate;
            private Object fkParentId;
            private Object location;
            private Object startDate;
            private Object peWorkroomColumn;
            private Object homework;
            private Object attachPath;
            /**
             * ext5, totalScore and number are the only primitive ints: unset they read 0, and they
             * can never hold null.
             */
            private int ext5;
            private Object metaId;
            private Object scormCourseItem;
            private Object scormCourseInfo;
            private Object completeFlag;
            private int totalScore;
            private Object courseType;
            private Object timeLong;
            private Object quoteCount;
            private Object items;
            private Object ext1;
            private int number;
            /**
             * The three lists use an unbounded wildcard, so their elements read back as Object and
             * nothing but null can be added without a cast.
             */
            private List<?> resourceList;
            private List<?> homeworkList;
            private List<?> scormItemList;

            /**
             * Returns the id as stored, typed Object; callers must cast or convert it themselves.
             */
            public Object getId() {
                return id;
            }

            public void setId(Object id) {
                this.id = id;
            }

            public Object getFkScormCourseId() {
                return fkScormCourseId;
            }

            public void setFkScormCourseId(Object fkScormCourseId) {
                this.fkScormCourseId = fkScormCourseId;
            }

            public Object getType() {
                return type;
            }

            public void setType(Object type) {
                this.type = type;
            }

            /**
             * Returns the title string or null; no default or trimming is applied.
             */
            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public Object getLaunch() {
                return launch;
            }

            public void setLaunch(Object launch) {
                this.launch = launch;
            }

            public Object getParameterstring() {
                return parameterstring;
            }

            public void setParameterstring(Object parameterstring) {
                this.parameterstring = parameterstring;
            }

            public Object getDatafromlms() {
                return datafromlms;
            }

            public void setDatafromlms(Object datafromlms) {
                this.datafromlms = datafromlms;
            }

            public Object getPrerequisites() {
                return prerequisites;
            }

            public void setPrerequisites(Object prerequisites) {
                this.prerequisites = prerequisites;
            }

            public Object getMasteryscore() {
                return masteryscore;
            }

            public void setMasteryscore(Object masteryscore) {
                this.masteryscore = masteryscore;
            }

            public Object getMaxtimeallowed() {
                return maxtimeallowed;
            }

            public void setMaxtimeallowed(Object maxtimeallowed) {
                this.maxtimeallowed = maxtimeallowed;
            }

            public Object getTimelimitaction() {
                return timelimitaction;
            }

            public void setTimelimitaction(Object timelimitaction) {
                this.timelimitaction = timelimitaction;
            }

            public Object getSequence() {
                return sequence;
            }

            public void setSequence(Object sequence) {
                this.sequence = sequence;
            }

            public Object getThelevel() {
                return thelevel;
            }

            public void setThelevel(Object thelevel) {
                this.thelevel = thelevel;
            }

            public Object getItemId() {
                return itemId;
            }

            public void setItemId(Object itemId) {
                this.itemId = itemId;
            }

            public Object getWaretype() {
                return waretype;
            }

            public void setWaretype(Object waretype) {
                this.waretype = waretype;
            }

            public String getNote() {
                return note;
            }

            public void setNote(String note) {
                this.note = note;
            }

            public Object getFlagactive() {
                return flagactive;
            }

            public void setFlagactive(Object flagactive) {
                this.flagactive = flagactive;
            }

            public Object getColumnId() {
                return columnId;
            }

            public void setColumnId(Object columnId) {
                this.columnId = columnId;
            }

            public Object getItemCode() {
                return itemCode;
            }

            public void setItemCode(Object itemCode) {
                this.itemCode = itemCode;
            }

            public Object getStatrDate() {
                return statrDate;
            }

            public void setStatrDate(Object statrDate) {
                this.statrDate = statrDate;
            }

            public Object getFkParentId() {
                return fkParentId;
            }

            public void setFkParentId(Object fkParentId) {
                this.fkParentId = fkParentId;
            }

            public Object getLocation() {
                return location;
            }

            public void setLocation(Object location) {
                this.location = location;
            }

            public Object getStartDate() {
                return startDate;
            }

            public void setStartDate(Object startDate) {
                this.startDate = startDate;
            }

            public Object getPeWorkroomColumn() {
                return peWorkroomColumn;
            }

            public void setPeWorkroomColumn(Object peWorkroomColumn) {
                this.peWorkroomColumn = peWorkroomColumn;
            }

            public Object getHomework() {
                return homework;
            }

            public void setHomework(Object homework) {
                this.homework = homework;
            }

            public Object getAttachPath() {
                return attachPath;
            }

            public void setAttachPath(Object attachPath) {
                this.attachPath = attachPath;
            }

            /**
             * Returns 0 when never set, since the field is a primitive int.
             */
            public int getExt5() {
                return ext5;
            }

            public void setExt5(int ext5) {
                this.ext5 = ext5;
            }

            public Object getMetaId() {
                return metaId;
            }

            public void setMetaId(Object metaId) {
                this.metaId = metaId;
            }

            public Object getScormCourseItem() {
                return scormCourseItem;
            }

            public void setScormCourseItem(Object scormCourseItem) {
                this.scormCourseItem = scormCourseItem;
            }

            public Object getScormCourseInfo() {
                return scormCourseInfo;
            }

            public void setScormCourseInfo(Object scormCourseInfo) {
                this.scormCourseInfo = scormCourseInfo;
            }

            public Object getCompleteFlag() {
                return completeFlag;
            }

            public void setCompleteFlag(Object completeFlag) {
                this.completeFlag = completeFlag;
            }

            /**
             * Like ext5, returns 0 when never set; the setter enforces no range.
             */
            public int getTotalScore() {
                return totalScore;
            }

            public void setTotalScore(int totalScore) {
                this.totalScore = totalScore;
            }

            public Object getCourseType() {
                return courseType;
            }

            public void setCourseType(Object courseType) {
                this.courseType = courseType;
            }

            public Object getTimeLong() {
                return timeLong;
            }

            public void setTimeLong(Object timeLong) {
                this.timeLong = timeLong;
            }

            public Object getQuoteCount() {
                return quoteCount;
            }

            public void setQuoteCount(Object quoteCount) {
                this.quoteCount = quoteCount;
            }

            /**
             * items is typed Object, not a list, so a collection stored here must be cast before
             * iterating.
             */
            public Object getItems() {
                return items;
            }

            public void setItems(Object items) {
                this.items = items;
            }

            public Object getExt1() {
                return ext1;
            }

            public void setExt1(Object ext1) {
                this.ext1 = ext1;
            }

            /**
             * Reads 0 when never set; the int can't signal an absent value.
             */
            public int getNumber() {
                return number;
            }

            public void setNumber(int number) {
                this.number = number;
            }

            /**
             * Returns the list it was given, not a copy; changes through either reference are
             * shared, and it is null until set.
             */
            public List<?> getResourceList() {
                return resourceList;
            }

            /**
             * Keeps the caller's list reference, so later changes to that list show through this
             * bean.
             */
            public void setResourceList(List<?> resourceList) {
                this.resourceList = resourceList;
            }

            /**
             * Same sharing as getResourceList: the stored list itself comes back, null until set.
             */
            public List<?> getHomeworkList() {
                return homeworkList;
            }

            public void setHomeworkList(List<?> homeworkList) {
                this.homeworkList = homeworkList;
            }

            public List<?> getScormItemList() {
                return scormItemList;
            }

            /**
             * Same as the other list setters: the reference is stored, not copied.
             */
            public void setScormItemList(List<?> scormItemList) {
                this.scormItemList = scormItemList;
            }
        }


    }
}
