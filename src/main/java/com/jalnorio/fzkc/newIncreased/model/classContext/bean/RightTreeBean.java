/*
 * Holds a response tree as plain nested data holders: an outer wrapper carries one result object,
 * and that result carries a code, a tips text, a success flag, a data string, an untyped page
 * value and a list of top-level nodes. Each node class declares the same forty fields, among them
 * id, title, fkParentId, thelevel and a scormItemList typed to the next nested class. Nodes
 * therefore nest through four typed levels, and the last level holds an untyped list. No method
 * here validates, copies or links anything: every setter stores the value it is given and every
 * getter returns the stored value, so callers may fill and read the tree in any order. Only the
 * innermost node class defines field-based equals, hashCode and toString; the other classes keep
 * the identity-based versions inherited from Object.
 */
package com.jalnorio.fzkc.newIncreased.model.classContext.bean;

import java.util.List;

/**
 * Outer wrapper whose only state is one result object. A newly constructed instance holds null
 * until setObject is called, so code reading getObject has to cope with a null result before
 * touching its status fields or node list.
 */
public class RightTreeBean {

    /**
     * Declared with the qualified nested name, which refers to the same static nested class as the
     * plain ObjectBeanX name used inside the class body; the two spellings are interchangeable.
     */
    private RightTreeBean.ObjectBeanX object;

    /**
     * Returns the stored result object itself rather than a copy, so any changes made through the
     * returned reference are seen by every other holder of this wrapper.
     */
    public RightTreeBean.ObjectBeanX getObject() {
        return object;
    }

    /**
     * Replaces the result object without any check; passing null clears it, and the previous
     * object is simply dropped from this wrapper.
     */
    public void setObject(RightTreeBean.ObjectBeanX object) {
        this.object = object;
    }

    /**
     * Result envelope: code, tips, success, data and page describe the outcome of a call, and the
     * object list carries the top-level nodes. As a static nested class it keeps no link back to a
     * RightTreeBean, so it can be created and filled independently of the wrapper.
     */
    public static class ObjectBeanX {

        /**
         * Status code kept as text. No method in this class reads or interprets it, so any meaning
         * given to particular values lives in the code that inspects the result.
         */
        private String code;
        /**
         * Message text stored exactly as given; nothing here trims, checks or uses it.
         */
        private String tips;
        /**
         * Primitive flag, so it reads false on a new instance until setSuccess(true) is called. A
         * result whose flag was never set is therefore indistinguishable from an explicit failure.
         */
        private boolean success;
        /**
         * Plain string payload kept separately from the typed node list in the object field; the
         * two are never linked or checked against each other.
         */
        private String data;
        /**
         * Declared as Object, so any value or null can be stored here. Readers must test the
         * runtime type before casting, because a wrong cast fails with ClassCastException at the
         * reading site rather than when the value is set.
         */
        private Object page;
        /**
         * Top-level nodes of the tree. The field stays null until set, which differs from an empty
         * list, so code iterating the nodes needs to check for null as well as for no elements.
         */
        private List<ObjectBean> object;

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
         * Uses the is prefix that goes with a primitive boolean field; like the other accessors it
         * just returns the stored flag.
         */
        public boolean isSuccess() {
            return success;
        }

        public void setSuccess(boolean success) {
            this.success = success;
        }

        public String getData() {
            return data;
        }

        public void setData(String data) {
            this.data = data;
        }

        /**
         * Returns the untyped page value as stored; any cast is the caller's responsibility, as
         * noted on the field.
         */
        public Object getPage() {
            return page;
        }

        public void setPage(Object page) {
            this.page = page;
        }

        /**
         * Returns the stored list itself. Adding or removing elements through it changes this
         * result directly, and a null return means the list was never set.
         */
        public List<ObjectBean> getObject() {
            return object;
        }

        /**
         * Stores the caller's list reference without copying, so later changes the caller makes to
         * that same list remain visible through getObject.
         */
        public void setObject(List<ObjectBean> object) {
            this.object = object;
        }

        /**
         * Top-level node. Its field set is the same as each deeper node class, but its
         * scormItemList is typed to ScormItemListBeanXX, one level further in. It defines no
         * equals or hashCode, so two instances count as equal only when they are the same object,
         * even if every field matches.
         */
        public static class ObjectBean {

            /**
             * String identifier. Together with title and fkParentId it is one of the three String
             * fields; the rest are ints, lists or plain Object.
             */
            private String id;
            /**
             * Declared as Object, like most fields in this node. Such fields accept any value, and
             * readers must check the runtime type before casting.
             */
            private Object fkScormCourseId;
            private Object type;
            private String title;
            private Object launch;
            private Object parameterstring;
            private Object datafromlms;
            private Object prerequisites;
            private Object masteryscore;
            private Object maxtimeallowed;
            private Object timelimitaction;
            private Object sequence;
            /**
             * Primitive int, so it defaults to 0 and can never be null. A node whose value was
             * never set therefore looks the same as one explicitly set to 0.
             */
            private int thelevel;
            private Object itemId;
            private Object waretype;
            private Object note;
            private Object flagactive;
            private Object columnId;
            private Object itemCode;
            /**
             * A separate field from startDate further down; the two are stored and read
             * independently, and setting one never changes the other.
             */
            private Object statrDate;
            /**
             * String-typed, unlike the Object-typed fkScormCourseId, so it can be read without a
             * cast. No code in this class compares it with any id or checks it against the node's
             * position in the tree.
             */
            private String fkParentId;
            private Object location;
            private Object startDate;
            private Object peWorkroomColumn;
            private Object homework;
            private Object attachPath;
            /**
             * Primitive int that defaults to 0, with the same unset-equals-zero ambiguity as
             * thelevel.
             */
            private int ext5;
            private Object metaId;
            private Object scormCourseItem;
            private Object scormCourseInfo;
            private Object completeFlag;
            /**
             * Primitive int defaulting to 0. No method here sums or derives it from child nodes;
             * it holds whatever value was set.
             */
            private int totalScore;
            private Object courseType;
            private Object timeLong;
            private Object quoteCount;
            private Object items;
            private Object ext1;
            /**
             * Wildcard list: any List can be set, but elements read back are typed Object, and
             * through this reference only null can be added, because the element type is unknown.
             */
            private List<?> resourceList;
            /**
             * Same wildcard typing as resourceList, so elements need a runtime type check before
             * use.
             */
            private List<?> homeworkList;
            /**
             * Children of this node, typed as the next nested level. Null and an empty list both
             * mean no typed children are reachable, but only the empty list can be iterated
             * without a null check.
             */
            private List<ScormItemListBeanXX> scormItemList;

            public String getId() {
                return id;
            }

            public void setId(String id) {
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

            /**
             * Returns the primitive level value; 0 is returned both when it was set to 0 and when
             * it was never set.
             */
            public int getThelevel() {
                return thelevel;
            }

            public void setThelevel(int thelevel) {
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

            public Object getNote() {
                return note;
            }

            public void setNote(Object note) {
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

            public String getFkParentId() {
                return fkParentId;
            }

            public void setFkParentId(String fkParentId) {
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
             * Returns the stored int directly; the default is 0 when never set.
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
             * Returns the score exactly as stored; nothing is computed from child nodes on the way
             * out.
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
             * Returns the wildcard list as stored; its elements come back as Object.
             */
            public List<?> getResourceList() {
                return resourceList;
            }

            /**
             * Accepts a list of any element type and stores the reference without copying.
             */
            public void setResourceList(List<?> resourceList) {
                this.resourceList = resourceList;
            }

            public List<?> getHomeworkList() {
                return homeworkList;
            }

            public void setHomeworkList(List<?> homeworkList) {
                this.homeworkList = homeworkList;
            }

            /**
             * Returns the child list itself, so changes made through it reshape this node's
             * subtree in place.
             */
            public List<ScormItemListBeanXX> getScormItemList() {
                return scormItemList;
            }

            /**
             * Stores the given child list reference. Nodes in it are not updated in any way, for
             * example fkParentId or thelevel stay as they are, so keeping those fields consistent
             * is up to the caller.
             */
            public void setScormItemList(List<ScormItemListBeanXX> scormItemList) {
                this.scormItemList = scormItemList;
            }

            /**
             * Second node level. Its fields match ObjectBean's one for one, with scormItemList
             * narrowed to ScormItemListBeanX. Like ObjectBean it has no equals or hashCode of its
             * own, so comparisons are by identity.
             */
            public static class ScormItemListBeanXX {

                private String id;
                private Object fkScormCourseId;
                private Object type;
                private String title;
                private Object launch;
                private Object parameterstring;
                private Object datafromlms;
                private Object prerequisites;
                private Object masteryscore;
                private Object maxtimeallowed;
                private Object timelimitaction;
                private Object sequence;
                /**
                 * Primitive int level value for this depth, defaulting to 0; no method here checks
                 * it against the actual nesting depth of the node.
                 */
                private int thelevel;
                private Object itemId;
                private Object waretype;
                private Object note;
                private Object flagactive;
                private Object columnId;
                private Object itemCode;
                private Object statrDate;
                private String fkParentId;
                private Object location;
                private Object startDate;
                private Object peWorkroomColumn;
                private Object homework;
                private Object attachPath;
                /**
                 * Int field defaulting to 0, handled here exactly as in the top-level node.
                 */
                private int ext5;
                private Object metaId;
                private Object scormCourseItem;
                private Object scormCourseInfo;
                private Object completeFlag;
                /**
                 * Int score for this node; it is stored as given and not derived from children.
                 */
                private int totalScore;
                private Object courseType;
                private Object timeLong;
                private Object quoteCount;
                private Object items;
                private Object ext1;
                private List<?> resourceList;
                private List<?> homeworkList;
                /**
                 * Children of this second-level node, typed to the third level,
                 * ScormItemListBeanX.
                 */
                private List<ScormItemListBeanX> scormItemList;

                public String getId() {
                    return id;
                }

                public void setId(String id) {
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

                public int getThelevel() {
                    return thelevel;
                }

                public void setThelevel(int thelevel) {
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

                public Object getNote() {
                    return note;
                }

                public void setNote(Object note) {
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

                public String getFkParentId() {
                    return fkParentId;
                }

                public void setFkParentId(String fkParentId) {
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

                public List<?> getResourceList() {
                    return resourceList;
                }

                public void setResourceList(List<?> resourceList) {
                    this.resourceList = resourceList;
                }

                public List<?> getHomeworkList() {
                    return homeworkList;
                }

                public void setHomeworkList(List<?> homeworkList) {
                    this.homeworkList = homeworkList;
                }

                /**
                 * Returns the third-level child list as stored, with no copy.
                 */
                public List<ScormItemListBeanX> getScormItemList() {
                    return scormItemList;
                }

                /**
                 * Stores the given third-level list reference; null is accepted and simply
                 * replaces the previous list.
                 */
                public void setScormItemList(List<ScormItemListBeanX> scormItemList) {
                    this.scormItemList = scormItemList;
                }

                /**
                 * Third node level, again with the same forty fields. Its scormItemList is typed
                 * to ScormItemListBean, the deepest typed level, and equality is still by identity
                 * because no equals is declared here.
                 */
                public static class ScormItemListBeanX {

                    private String id;
                    private Object fkScormCourseId;
                    private Object type;
                    private String title;
                    private Object launch;
                    private Object parameterstring;
                    private Object datafromlms;
                    private Object prerequisites;
                    private Object masteryscore;
                    private Object maxtimeallowed;
                    private Object timelimitaction;
                    private Object sequence;
                    /**
                     * Int level value for the third depth, defaulting to 0 and unchecked against
                     * the real depth.
                     */
                    private int thelevel;
                    private Object itemId;
                    private Object waretype;
                    private Object note;
                    private Object flagactive;
                    private Object columnId;
                    private Object itemCode;
                    private Object statrDate;
                    private String fkParentId;
                    private Object location;
                    private Object startDate;
                    private Object peWorkroomColumn;
                    private Object homework;
                    private Object attachPath;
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
                    private List<?> resourceList;
                    private List<?> homeworkList;
                    /**
                     * Children of this third-level node, typed to the innermost class, which is
                     * the only node class whose instances compare by field values.
                     */
                    private List<ScormItemListBean> scormItemList;

                    public String getId() {
                        return id;
                    }

                    public void setId(String id) {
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

                    public int getThelevel() {
                        return thelevel;
                    }

                    public void setThelevel(int thelevel) {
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

                    public Object getNote() {
                        return note;
                    }

                    public void setNote(Object note) {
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

                    public String getFkParentId() {
                        return fkParentId;
                    }

                    public void setFkParentId(String fkParentId) {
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

                    public List<?> getResourceList() {
                        return resourceList;
                    }

                    public void setResourceList(List<?> resourceList) {
                        this.resourceList = resourceList;
                    }

                    public List<?> getHomeworkList() {
                        return homeworkList;
                    }

                    public void setHomeworkList(List<?> homeworkList) {
                        this.homeworkList = homeworkList;
                    }

                    /**
                     * Returns the list of innermost nodes. Because those nodes define field-based
                     * equals, List methods such as contains and indexOf on this list find matching
                     * copies, not just the same instances.
                     */
                    public List<ScormItemListBean> getScormItemList() {
                        return scormItemList;
                    }

                    /**
                     * Stores the innermost child list reference without copying it or touching the
                     * nodes inside.
                     */
                    public void setScormItemList(List<ScormItemListBean> scormItemList) {
                        this.scormItemList = scormItemList;
                    }

                    /**
                     * Deepest typed level. Its scormItemList is List<?>, so any further children
                     * are untyped and no getter here exposes them as node objects. Unlike the
                     * outer node classes it compares, hashes and prints by field values, which
                     * lets instances serve as keys in hash-based collections or be matched by
                     * content.
                     */
                    public static class ScormItemListBean {

                        private String id;
                        private Object fkScormCourseId;
                        private Object type;
                        private String title;
                        private Object launch;
                        private Object parameterstring;
                        private Object datafromlms;
                        private Object prerequisites;
                        private Object masteryscore;
                        private Object maxtimeallowed;
                        private Object timelimitaction;
                        private Object sequence;
                        private int thelevel;
                        private Object itemId;
                        private Object waretype;
                        private Object note;
                        private Object flagactive;
                        private Object columnId;
                        private Object itemCode;
                        private Object statrDate;
                        private String fkParentId;
                        private Object location;
                        private Object startDate;
                        private Object peWorkroomColumn;
                        private Object homework;
                        private Object attachPath;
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
                        private List<?> resourceList;
                        private List<?> homeworkList;
                        /**
                         * Untyped children list. It is still included in equals, hashCode and
                         * toString, so whatever elements it holds decide how deep those operations
                         * go and how much they cost.
                         */
                        private List<?> scormItemList;

                        /**
                         * Returns true for any ScormItemListBean, including subclasses. equals
                         * calls it on the other object so that a subclass which overrides it to
                         * demand its own type can refuse to equal a plain instance, keeping
                         * equality symmetric in both directions.
                         */
                        protected boolean canEqual(Object other) {
                            return other instanceof ScormItemListBean;
                        }

                        /**
                         * Compares two nodes field by field in declaration order and returns false
                         * at the first field that differs. Every field that hashCode uses is
                         * compared here, which keeps the two methods consistent: equal nodes
                         * always produce equal hash codes.
                         */
                        public boolean equals(Object o) {
                            // Identity shortcut: the same instance is equal to itself without
                            // reading any field, which also avoids walking nested lists in that
                            // case.
                            if (o == this) return true;
                            // Rejects null and any object that is not a ScormItemListBean, since
                            // instanceof is false for null; equals therefore never throws on a
                            // null argument.
                            if (!(o instanceof ScormItemListBean)) return false;
                            // This cast cannot fail, because the instanceof test above has already
                            // passed.
                            final ScormItemListBean other = (ScormItemListBean) o;
                            // Asks the other object whether it accepts this one. For two plain
                            // instances this is always true; it only returns false when the other
                            // is a subclass that narrows canEqual.
                            if (!other.canEqual((Object) this)) return false;
                            // Each getter result is read into a local before comparing; the
                            // getters return the fields directly, so this reads the current field
                            // values.
                            final Object this$id = this.getId();
                            final Object other$id = other.getId();
                            // Null-aware comparison used for every reference field: two nulls
                            // count as equal, a null against a non-null counts as different, and
                            // equals is only ever called on a value known to be non-null. For
                            // example, id null against id "7" returns false here without calling
                            // any method on the null.
                            if (this$id == null ? other$id != null : !this$id.equals(other$id)) return false;
                            final Object this$fkScormCourseId = this.getFkScormCourseId();
                            final Object other$fkScormCourseId = other.getFkScormCourseId();
                            // Object-typed fields compare through the runtime class's equals. For
                            // example, an Integer 1 against a Long 1 is unequal, because those
                            // classes only equal values of their own type.
                            if (this$fkScormCourseId == null ? other$fkScormCourseId != null : !this$fkScormCourseId.equals(other$fkScormCourseId))
                                return false;
                            final Object this$type = this.getType();
                            final Object other$type = other.getType();
                            if (this$type == null ? other$type != null : !this$type.equals(other$type)) return false;
                            final Object this$title = this.getTitle();
                            final Object other$title = other.getTitle();
                            // Title is a String, so the comparison is exact and case-sensitive:
                            // "Intro" and "intro" make the nodes unequal.
                            if (this$title == null ? other$title != null : !this$title.equals(other$title))
                                return false;
                            final Object this$launch = this.getLaunch();
                            final Object other$launch = other.getLaunch();
                            if (this$launch == null ? other$launch != null : !this$launch.equals(other$launch))
                                return false;
                            final Object this$parameterstring = this.getParameterstring();
                            final Object other$parameterstring = other.getParameterstring();
                            if (this$parameterstring == null ? other$parameterstring != null : !this$parameterstring.equals(other$parameterstring))
                                return false;
                            final Object this$datafromlms = this.getDatafromlms();
                            final Object other$datafromlms = other.getDatafromlms();
                            if (this$datafromlms == null ? other$datafromlms != null : !this$datafromlms.equals(other$datafromlms))
                                return false;
                            final Object this$prerequisites = this.getPrerequisites();
                            final Object other$prerequisites = other.getPrerequisites();
                            if (this$prerequisites == null ? other$prerequisites != null : !this$prerequisites.equals(other$prerequisites))
                                return false;
                            final Object this$masteryscore = this.getMasteryscore();
                            final Object other$masteryscore = other.getMasteryscore();
                            if (this$masteryscore == null ? other$masteryscore != null : !this$masteryscore.equals(other$masteryscore))
                                return false;
                            final Object this$maxtimeallowed = this.getMaxtimeallowed();
                            final Object other$maxtimeallowed = other.getMaxtimeallowed();
                            if (this$maxtimeallowed == null ? other$maxtimeallowed != null : !this$maxtimeallowed.equals(other$maxtimeallowed))
                                return false;
                            final Object this$timelimitaction = this.getTimelimitaction();
                            final Object other$timelimitaction = other.getTimelimitaction();
                            if (this$timelimitaction == null ? other$timelimitaction != null : !this$timelimitaction.equals(other$timelimitaction))
                                return false;
                            final Object this$sequence = this.getSequence();
                            final Object other$sequence = other.getSequence();
                            if (this$sequence == null ? other$sequence != null : !this$sequence.equals(other$sequence))
                                return false;
                            // Primitive int fields are compared with != directly, with no null
                            // handling needed; an unset level (0) equals an explicit 0.
                            if (this.getThelevel() != other.getThelevel()) return false;
                            final Object this$itemId = this.getItemId();
                            final Object other$itemId = other.getItemId();
                            if (this$itemId == null ? other$itemId != null : !this$itemId.equals(other$itemId))
                                return false;
                            final Object this$waretype = this.getWaretype();
                            final Object other$waretype = other.getWaretype();
                            if (this$waretype == null ? other$waretype != null : !this$waretype.equals(other$waretype))
                                return false;
                            final Object this$note = this.getNote();
                            final Object other$note = other.getNote();
                            if (this$note == null ? other$note != null : !this$note.equals(other$note)) return false;
                            final Object this$flagactive = this.getFlagactive();
                            final Object other$flagactive = other.getFlagactive();
                            if (this$flagactive == null ? other$flagactive != null : !this$flagactive.equals(other$flagactive))
                                return false;
                            final Object this$columnId = this.getColumnId();
                            final Object other$columnId = other.getColumnId();
                            if (this$columnId == null ? other$columnId != null : !this$columnId.equals(other$columnId))
                                return false;
                            final Object this$itemCode = this.getItemCode();
                            final Object other$itemCode = other.getItemCode();
                            if (this$itemCode == null ? other$itemCode != null : !this$itemCode.equals(other$itemCode))
                                return false;
                            final Object this$statrDate = this.getStatrDate();
                            final Object other$statrDate = other.getStatrDate();
                            // statrDate is compared on its own, separately from startDate further
                            // down; a difference in either one makes the nodes unequal.
                            if (this$statrDate == null ? other$statrDate != null : !this$statrDate.equals(other$statrDate))
                                return false;
                            final Object this$fkParentId = this.getFkParentId();
                            final Object other$fkParentId = other.getFkParentId();
                            // fkParentId is compared as a String, so two nodes that differ only in
                            // this value are unequal even when all other fields match.
                            if (this$fkParentId == null ? other$fkParentId != null : !this$fkParentId.equals(other$fkParentId))
                                return false;
                            final Object this$location = this.getLocation();
                            final Object other$location = other.getLocation();
                            if (this$location == null ? other$location != null : !this$location.equals(other$location))
                                return false;
                            final Object this$startDate = this.getStartDate();
                            final Object other$startDate = other.getStartDate();
                            if (this$startDate == null ? other$startDate != null : !this$startDate.equals(other$startDate))
                                return false;
                            final Object this$peWorkroomColumn = this.getPeWorkroomColumn();
                            final Object other$peWorkroomColumn = other.getPeWorkroomColumn();
                            if (this$peWorkroomColumn == null ? other$peWorkroomColumn != null : !this$peWorkroomColumn.equals(other$peWorkroomColumn))
                                return false;
                            final Object this$homework = this.getHomework();
                            final Object other$homework = other.getHomework();
                            if (this$homework == null ? other$homework != null : !this$homework.equals(other$homework))
                                return false;
                            final Object this$attachPath = this.getAttachPath();
                            final Object other$attachPath = other.getAttachPath();
                            if (this$attachPath == null ? other$attachPath != null : !this$attachPath.equals(other$attachPath))
                                return false;
                            // ext5 is compared as a primitive int, in the same declaration-order
                            // position it holds in hashCode.
                            if (this.getExt5() != other.getExt5()) return false;
                            final Object this$metaId = this.getMetaId();
                            final Object other$metaId = other.getMetaId();
                            if (this$metaId == null ? other$metaId != null : !this$metaId.equals(other$metaId))
                                return false;
                            final Object this$scormCourseItem = this.getScormCourseItem();
                            final Object other$scormCourseItem = other.getScormCourseItem();
                            if (this$scormCourseItem == null ? other$scormCourseItem != null : !this$scormCourseItem.equals(other$scormCourseItem))
                                return false;
                            final Object this$scormCourseInfo = this.getScormCourseInfo();
                            final Object other$scormCourseInfo = other.getScormCourseInfo();
                            if (this$scormCourseInfo == null ? other$scormCourseInfo != null : !this$scormCourseInfo.equals(other$scormCourseInfo))
                                return false;
                            final Object this$completeFlag = this.getCompleteFlag();
                            final Object other$completeFlag = other.getCompleteFlag();
                            if (this$completeFlag == null ? other$completeFlag != null : !this$completeFlag.equals(other$completeFlag))
                                return false;
                            // totalScore is compared as an int; two nodes whose scores differ by
                            // any amount are unequal.
                            if (this.getTotalScore() != other.getTotalScore()) return false;
                            final Object this$courseType = this.getCourseType();
                            final Object other$courseType = other.getCourseType();
                            if (this$courseType == null ? other$courseType != null : !this$courseType.equals(other$courseType))
                                return false;
                            final Object this$timeLong = this.getTimeLong();
                            final Object other$timeLong = other.getTimeLong();
                            if (this$timeLong == null ? other$timeLong != null : !this$timeLong.equals(other$timeLong))
                                return false;
                            final Object this$quoteCount = this.getQuoteCount();
                            final Object other$quoteCount = other.getQuoteCount();
                            if (this$quoteCount == null ? other$quoteCount != null : !this$quoteCount.equals(other$quoteCount))
                                return false;
                            final Object this$items = this.getItems();
                            final Object other$items = other.getItems();
                            if (this$items == null ? other$items != null : !this$items.equals(other$items))
                                return false;
                            final Object this$ext1 = this.getExt1();
                            final Object other$ext1 = other.getExt1();
                            if (this$ext1 == null ? other$ext1 != null : !this$ext1.equals(other$ext1)) return false;
                            final Object this$resourceList = this.getResourceList();
                            final Object other$resourceList = other.getResourceList();
                            // List.equals compares size and then elements pairwise in order, so
                            // [a, b] against [b, a] is unequal, and an empty list is not equal to
                            // null.
                            if (this$resourceList == null ? other$resourceList != null : !this$resourceList.equals(other$resourceList))
                                return false;
                            final Object this$homeworkList = this.getHomeworkList();
                            final Object other$homeworkList = other.getHomeworkList();
                            if (this$homeworkList == null ? other$homeworkList != null : !this$homeworkList.equals(other$homeworkList))
                                return false;
                            final Object this$scormItemList = this.getScormItemList();
                            final Object other$scormItemList = other.getScormItemList();
                            // Comparing the untyped child lists calls equals on each element, so
                            // if those elements are ScormItemListBean nodes the whole subtree is
                            // compared, one call level for each nesting depth.
                            if (this$scormItemList == null ? other$scormItemList != null : !this$scormItemList.equals(other$scormItemList))
                                return false;
                            // Reached only when every field, including all three lists, has
                            // matched.
                            return true;
                        }

                        /**
                         * Builds a hash from the same fields equals compares, in the same order,
                         * so equal nodes always hash alike. Because every field is mutable,
                         * changing one after the node has been put in a HashSet or used as a
                         * HashMap key makes later lookups compute a different hash and miss the
                         * stored entry.
                         */
                        public int hashCode() {
                            // Multiplier applied before each field's contribution is added, so the
                            // same values in different fields give different results.
                            final int PRIME = 59;
                            // Starting value; the first step turns it into 59 plus the first
                            // field's contribution.
                            int result = 1;
                            final Object $id = this.getId();
                            // A null field contributes 43, otherwise the field's own hash is
                            // added. With id null: 1 × 59 + 43 = 102; with id "a", whose String
                            // hash is 97: 1 × 59 + 97 = 156.
                            result = result * PRIME + ($id == null ? 43 : $id.hashCode());
                            final Object $fkScormCourseId = this.getFkScormCourseId();
                            // Worked continuation with the first two fields null: 102 × 59 + 43 =
                            // 6061. A field whose own hash happens to be 43 contributes exactly
                            // what null does, so such a value and null collide at this step.
                            result = result * PRIME + ($fkScormCourseId == null ? 43 : $fkScormCourseId.hashCode());
                            final Object $type = this.getType();
                            // Continuing with nulls: 6061 × 59 + 43 = 357642 after the third
                            // field, then 21100921 after the fourth and 1244954382 after the
                            // fifth. The sixth multiplication exceeds the int range and wraps
                            // around silently, as Java int arithmetic does, without throwing.
                            result = result * PRIME + ($type == null ? 43 : $type.hashCode());
                            final Object $title = this.getTitle();
                            result = result * PRIME + ($title == null ? 43 : $title.hashCode());
                            final Object $launch = this.getLaunch();
                            result = result * PRIME + ($launch == null ? 43 : $launch.hashCode());
                            final Object $parameterstring = this.getParameterstring();
                            result = result * PRIME + ($parameterstring == null ? 43 : $parameterstring.hashCode());
                            final Object $datafromlms = this.getDatafromlms();
                            result = result * PRIME + ($datafromlms == null ? 43 : $datafromlms.hashCode());
                            final Object $prerequisites = this.getPrerequisites();
                            result = result * PRIME + ($prerequisites == null ? 43 : $prerequisites.hashCode());
                            final Object $masteryscore = this.getMasteryscore();
                            result = result * PRIME + ($masteryscore == null ? 43 : $masteryscore.hashCode());
                            final Object $maxtimeallowed = this.getMaxtimeallowed();
                            result = result * PRIME + ($maxtimeallowed == null ? 43 : $maxtimeallowed.hashCode());
                            final Object $timelimitaction = this.getTimelimitaction();
                            result = result * PRIME + ($timelimitaction == null ? 43 : $timelimitaction.hashCode());
                            final Object $sequence = this.getSequence();
                            result = result * PRIME + ($sequence == null ? 43 : $sequence.hashCode());
                            // Int fields are added as they are, with no null case. For example, if
                            // result were 10 at this point and thelevel were 3, it would become 10
                            // × 59 + 3 = 593.
                            result = result * PRIME + this.getThelevel();
                            final Object $itemId = this.getItemId();
                            result = result * PRIME + ($itemId == null ? 43 : $itemId.hashCode());
                            final Object $waretype = this.getWaretype();
                            result = result * PRIME + ($waretype == null ? 43 : $waretype.hashCode());
                            final Object $note = this.getNote();
                            result = result * PRIME + ($note == null ? 43 : $note.hashCode());
                            final Object $flagactive = this.getFlagactive();
                            result = result * PRIME + ($flagactive == null ? 43 : $flagactive.hashCode());
                            final Object $columnId = this.getColumnId();
                            result = result * PRIME + ($columnId == null ? 43 : $columnId.hashCode());
                            final Object $itemCode = this.getItemCode();
                            result = result * PRIME + ($itemCode == null ? 43 : $itemCode.hashCode());
                            final Object $statrDate = this.getStatrDate();
                            result = result * PRIME + ($statrDate == null ? 43 : $statrDate.hashCode());
                            final Object $fkParentId = this.getFkParentId();
                            result = result * PRIME + ($fkParentId == null ? 43 : $fkParentId.hashCode());
                            final Object $location = this.getLocation();
                            result = result * PRIME + ($location == null ? 43 : $location.hashCode());
                            final Object $startDate = this.getStartDate();
                            result = result * PRIME + ($startDate == null ? 43 : $startDate.hashCode());
                            final Object $peWorkroomColumn = this.getPeWorkroomColumn();
                            result = result * PRIME + ($peWorkroomColumn == null ? 43 : $peWorkroomColumn.hashCode());
                            final Object $homework = this.getHomework();
                            result = result * PRIME + ($homework == null ? 43 : $homework.hashCode());
                            final Object $attachPath = this.getAttachPath();
                            result = result * PRIME + ($attachPath == null ? 43 : $attachPath.hashCode());
                            // ext5 is added directly as an int, in the same position it holds in
                            // equals.
                            result = result * PRIME + this.getExt5();
                            final Object $metaId = this.getMetaId();
                            result = result * PRIME + ($metaId == null ? 43 : $metaId.hashCode());
                            final Object $scormCourseItem = this.getScormCourseItem();
                            result = result * PRIME + ($scormCourseItem == null ? 43 : $scormCourseItem.hashCode());
                            final Object $scormCourseInfo = this.getScormCourseInfo();
                            result = result * PRIME + ($scormCourseInfo == null ? 43 : $scormCourseInfo.hashCode());
                            final Object $completeFlag = this.getCompleteFlag();
                            result = result * PRIME + ($completeFlag == null ? 43 : $completeFlag.hashCode());
                            // totalScore is added directly; a negative score simply lowers the
                            // running total before later multiplications.
                            result = result * PRIME + this.getTotalScore();
                            final Object $courseType = this.getCourseType();
                            result = result * PRIME + ($courseType == null ? 43 : $courseType.hashCode());
                            final Object $timeLong = this.getTimeLong();
                            result = result * PRIME + ($timeLong == null ? 43 : $timeLong.hashCode());
                            final Object $quoteCount = this.getQuoteCount();
                            result = result * PRIME + ($quoteCount == null ? 43 : $quoteCount.hashCode());
                            final Object $items = this.getItems();
                            result = result * PRIME + ($items == null ? 43 : $items.hashCode());
                            final Object $ext1 = this.getExt1();
                            result = result * PRIME + ($ext1 == null ? 43 : $ext1.hashCode());
                            final Object $resourceList = this.getResourceList();
                            // List hash codes are computed from their elements in order, so
                            // reordering a list changes this node's hash just as it changes
                            // equals.
                            result = result * PRIME + ($resourceList == null ? 43 : $resourceList.hashCode());
                            final Object $homeworkList = this.getHomeworkList();
                            result = result * PRIME + ($homeworkList == null ? 43 : $homeworkList.hashCode());
                            final Object $scormItemList = this.getScormItemList();
                            // The untyped child list is hashed last; when it holds further nodes,
                            // their hashCode runs recursively, so the cost grows with the size of
                            // the subtree.
                            result = result * PRIME + ($scormItemList == null ? 43 : $scormItemList.hashCode());
                            // The value may be negative once wrapping has occurred; hash-based
                            // collections accept any int.
                            return result;
                        }

                        /**
                         * Builds a description that lists every field in declaration order, each
                         * as name=value.
                         */
                        public String toString() {
                            // String concatenation prints null fields as null and each list
                            // through its own toString, so the untyped child list is expanded
                            // element by element and large subtrees give long strings. The class
                            // name is written as a dotted path of all enclosing classes.
                            return "RightTreeBean.ObjectBeanX.ObjectBean.ScormItemListBeanXX.ScormItemListBeanX.ScormItemListBean(id=" + this.getId() + ", fkScormCourseId=" + this.getFkScormCourseId() + ", type=" + this.getType() + ", title=" + this.getTitle() + ", launch=" + this.getLaunch() + ", parameterstring=" + this.getParameterstring() + ", datafromlms=" + this.getDatafromlms() + ", prerequisites=" + this.getPrerequisites() + ", masteryscore=" + this.getMasteryscore() + ", maxtimeallowed=" + this.getMaxtimeallowed() + ", timelimitaction=" + this.getTimelimitaction() + ", sequence=" + this.getSequence() + ", thelevel=" + this.getThelevel() + ", itemId=" + this.getItemId() + ", waretype=" + this.getWaretype() + ", note=" + this.getNote() + ", flagactive=" + this.getFlagactive() + ", columnId=" + this.getColumnId() + ", itemCode=" + this.getItemCode() + ", statrDate=" + this.getStatrDate() + ", fkParentId=" + this.getFkParentId() + ", location=" + this.getLocation() + ", startDate=" + this.getStartDate() + ", peWorkroomColumn=" + this.getPeWorkroomColumn() + ", homework=" + this.getHomework() + ", attachPath=" + this.getAttachPath() + ", ext5=" + this.getExt5() + ", metaId=" + this.getMetaId() + ", scormCourseItem=" + this.getScormCourseItem() + ", scormCourseInfo=" + this.getScormCourseInfo() + ", completeFlag=" + this.getCompleteFlag() + ", totalScore=" + this.getTotalScore() + ", courseType=" + this.getCourseType() + ", timeLong=" + this.getTimeLong() + ", quoteCount=" + this.getQuoteCount() + ", items=" + this.getItems() + ", ext1=" + this.getExt1() + ", resourceList=" + this.getResourceList() + ", homeworkList=" + this.getHomeworkList() + ", scormItemList=" + this.getScormItemList() + ")";
                        }

                        /**
                         * Returns the String id as stored; equals, hashCode and toString read it
                         * through this getter too.
                         */
                        public String getId() {
                            return id;
                        }

                        public void setId(String id) {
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

                        /**
                         * Returns the int level; equals and hashCode use this value, so changing
                         * it alters both equality and hash.
                         */
                        public int getThelevel() {
                            return thelevel;
                        }

                        public void setThelevel(int thelevel) {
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

                        public Object getNote() {
                            return note;
                        }

                        public void setNote(Object note) {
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

                        public String getFkParentId() {
                            return fkParentId;
                        }

                        public void setFkParentId(String fkParentId) {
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
                         * Returns ext5 as stored, defaulting to 0.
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
                         * Returns the stored score; changing it through the setter changes this
                         * node's hash code as well as its equality.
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
                         * Returns the wildcard resource list itself; changing its elements changes
                         * this node's equality and hash, since both include the list.
                         */
                        public List<?> getResourceList() {
                            return resourceList;
                        }

                        public void setResourceList(List<?> resourceList) {
                            this.resourceList = resourceList;
                        }

                        /**
                         * Returns the wildcard homework list as stored, with elements typed
                         * Object.
                         */
                        public List<?> getHomeworkList() {
                            return homeworkList;
                        }

                        public void setHomeworkList(List<?> homeworkList) {
                            this.homeworkList = homeworkList;
                        }

                        /**
                         * Returns the untyped child list. Elements must be type-checked before
                         * they can be used as nodes, because nothing here restricts what the list
                         * contains.
                         */
                        public List<?> getScormItemList() {
                            return scormItemList;
                        }

                        /**
                         * Accepts a list of any element type, so nodes of other classes or
                         * unrelated values can be stored as children; equals, hashCode and
                         * toString then work on whatever was stored.
                         */
                        public void setScormItemList(List<?> scormItemList) {
                            this.scormItemList = scormItemList;
                        }
                    }
                }
            }
        }
    }
}
