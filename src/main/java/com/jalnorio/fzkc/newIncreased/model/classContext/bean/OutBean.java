/*
 * A chapter of the course outline. It holds sections, which hold points, which hold knows, and
 * each level is an OutBaseBean subclass. The @TreeDataType annotation tells the tree-recycler
 * library to show an OutBean through OutItem, which turns its sections into child rows.
 */
package com.jalnorio.fzkc.newIncreased.model.classContext.bean;

import com.baozi.treerecyclerview.annotation.TreeDataType;
import com.jalnorio.fzkc.newIncreased.model.classContext.treeUse.OutItem;

import java.util.List;

/**
 * 课程目录的一章，下分节、点、知识
 */
@TreeDataType(iClass = OutItem.class)
public class OutBean extends OutBaseBean {

    private List<Section> sections;

    public List<Section> getSections() {
        return sections;
    }

    public void setSections(List<Section> sections) {
        this.sections = sections;
    }

    public static class Section extends OutBaseBean {

        private List<Point> points;

        public List<Point> getPoints() {
            return points;
        }

        public void setPoints(List<Point> points) {
            this.points = points;
        }

        public static class Point extends OutBaseBean {

            private List<Know> knows;

            public List<Know> getKnows() {
                return knows;
            }

            public void setKnows(List<Know> knows) {
                this.knows = knows;
            }

            /**
             * Leaf level and the only one with a selection flag, which starts false and is changed
             * in place through setSelect.
             */
            public static class Know extends OutBaseBean {

                private boolean select;// 是否选中

                public boolean isSelect() {
                    return select;
                }

                public void setSelect(boolean select) {
                    this.select = select;
                }
            }
        }
    }
}
