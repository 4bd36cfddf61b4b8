/*
 * Runs a raw inventory on the shared reader and reports the result code and tag count, draining
 * the read tags without keeping their data.
 */
package com.lanletix.uhf;

import com.lanletix.uhf.internal.UHFEngineInternalImpl;
import com.lanletix.uhf.model.params.TestInventoryResult;
import com.daltavel.api.cls.Reader;

public class UHFTest {

    /**
     * 盘存
     *
     * @param ants    天线列表
     * @param timeout 盘存超时
     * @return 盘存结果码与标签数量
     */
    public static TestInventoryResult testInventory(int[] ants, short timeout) {
        Reader reader = UHFEngineInternalImpl.sReader;
        TestInventoryResult result = new TestInventoryResult();
        // This one-element array is an out-parameter that TagInventory_Raw fills with the number
        // of tags found.
        int[] tagCount = new int[1];
        result.code = reader.TagInventory_Raw(ants, ants.length, timeout, tagCount);
        int count = tagCount[0];
        for (int nIndex = 0; nIndex < count; nIndex++) {
            // 获取盘存结果中的一个标签数据
            reader.GetNextTag(new Reader.TagInfo());
        }
        result.count = count;
        return result;
    }

}
