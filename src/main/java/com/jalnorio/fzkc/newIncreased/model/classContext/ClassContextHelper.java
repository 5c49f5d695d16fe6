/*
 * Keeps a flat list of courseware items for a sequence of knowledge points that are loaded one at
 * a time, so the list can be shown as contiguous groups. mKnowledgeIds fixes the group order,
 * mColleteMap records which ids are loaded and how many items each contributed, and
 * mMultiContextItems holds the loaded groups back to back in that order, with unloaded ids taking
 * no space. Callers add ids, take the first unloaded one from getNextLoadId, insert its items, and
 * use hasMore to see whether any remain.
 */
package com.jalnorio.fzkc.newIncreased.model.classContext;

import android.graphics.Point;

import com.jalnorio.fzkc.newIncreased.model.classContext.bean.MultiContextItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

final class ClassContextHelper {
    //多种类型的课件集合
    private List<MultiContextItem> mMultiContextItems = new ArrayList<>();
    //已加载的知识点及其成员数量
    private Map<String, Integer> mColleteMap = new HashMap<>();
    //知识点集合
    private List<String> mKnowledgeIds = new ArrayList<>();

    /**
     * Clears only the id order; loaded counts and items stay, so an id that is added again still
     * counts as loaded.
     */
    void clearKnowLedgeIds() {
        mKnowledgeIds.clear();
    }

    void addKnowLedgeIds(String knowledge_id) {
        mKnowledgeIds.add(knowledge_id);
    }

    /**
     * Rebuilds the list as prefix, new items, then the tail after the id's old block, so earlier
     * items of that id are replaced. Example with ids A,B,C, where A has 2 items and C has 3
     * loaded: inserting 4 items for B gives x=2, y=0 and a list of 2+4+3; inserting 1 item for B
     * again gives x=2, y=4 and copies indexes 0-1, the new item, then 6-8.
     */
    void insertNewMultiItems(String knowledgeId, List<MultiContextItem> multiContextItems) {
        if (multiContextItems == null) return;
        List<MultiContextItem> arrays = new ArrayList<>();
        //通过更新集合获取下标位置
        Point point = parseFillPosition(knowledgeId);
        //将新数据插入到集合
        for (int i = 0; i < point.x; i++) {
            arrays.add(mMultiContextItems.get(i));
        }
        arrays.addAll(multiContextItems);
        for (int i = point.x + point.y; i < mMultiContextItems.size(); i++) {
            arrays.add(mMultiContextItems.get(i));
        }
        //将更新状态插入到数组中
        mColleteMap.put(knowledgeId, multiContextItems.size());
        mMultiContextItems = arrays;
    }

    //根据id判断数组中是否存在
    boolean isKnowledgeNotExist(String knowledgeId) {
        if (mColleteMap != null && mColleteMap.containsKey(knowledgeId)) {
            return false;
        }
        return true;
    }

    boolean hasMore() {
        return mColleteMap.entrySet().size() < mKnowledgeIds.size();
    }

    List<MultiContextItem> getMultiContextItems() {
        // Returns a copy so callers cannot change the helper's list.
        return new ArrayList<>(mMultiContextItems);
    }

    //返回{ position, 在知识点内的位置, 知识点下的成员数量}
    int[] getPositionAndCount(String knowledge_id, String courseware_id) {
        // For an id that is not loaded the defaults {0,1,1} come back unchanged; if the courseware
        // id is not found, only the count is filled in.
        int[] objects = {0, 1, 1};
        if (!mColleteMap.containsKey(knowledge_id)) {
            return objects;
        }
        Iterator<String> iterator = mKnowledgeIds.iterator();
        //当前加载位置
        int loadPosition = 0;
        int newStartPosition = 0;
        while (iterator.hasNext()) {
            String unload_ledge = iterator.next();
            if (unload_ledge.equals(knowledge_id)) {
                Integer aInt = mColleteMap.get(unload_ledge);
                //统计展开节点下的子成员数量
                objects[2] = aInt == null ? 0 : aInt;
                loadPosition = newStartPosition;
                //子成员position
                for (int i = loadPosition; i < mMultiContextItems.size(); i++) {
                    if (mMultiContextItems.get(i).getId().equals(courseware_id)) {
                        objects[0] = i;
                        objects[1] = i - loadPosition + 1;
                        break;
                    }
                }
                break;
            }
            Integer aInt = mColleteMap.get(unload_ledge);
            // Adds up loaded group sizes ahead of the target, which gives the target's start index
            // in the flat list.
            newStartPosition = aInt != null ? newStartPosition + aInt : newStartPosition;
        }
        return objects;
    }

    MultiContextItem getMultiItem(int poistion) {
        if (poistion >= mMultiContextItems.size()) {
            return null;
        }
        return mMultiContextItems.get(poistion);
    }

    //用于加载下一个树节点ID，当返回null时就表示全部展开
    String getNextLoadId() {
        for (String k : mKnowledgeIds) {
            if (!mColleteMap.containsKey(k)) {
                return k;
            }
        }
        return null;
    }

    //更新集合获取下标位置
    private Point parseFillPosition(String knowledge_id) {
        Point point = new Point();
        Iterator<String> iterator = mKnowledgeIds.iterator();
        int loadPosition = 0;
        while (iterator.hasNext()) {
            String unload_ledge = iterator.next();
            if (unload_ledge.equals(knowledge_id)) {
                point.x = loadPosition;
                if (mColleteMap.containsKey(unload_ledge)) {
                    Integer aInt = mColleteMap.get(unload_ledge);
                    point.y = aInt == null ? 0 : aInt;
                    return point;
                }
                continue;
            }
            if (mColleteMap.containsKey(unload_ledge)) {
                Integer aInt = mColleteMap.get(unload_ledge);
                loadPosition = aInt == null ? loadPosition : loadPosition + aInt;
            }
        }
        return point;
    }

}
