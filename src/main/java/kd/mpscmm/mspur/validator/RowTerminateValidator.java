/*
 * Gathers, for each bill, the positions of entry rows whose rowterminatestatus equals the
 * ROWTERMINATE value. It joins those positions into one text and raises a single error per bill.
 * Bills with no entries produce no message.
 */
package kd.mpscmm.mspur.validator;

import java.util.HashSet;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.entity.validate.ErrorLevel;
import kd.mpscmm.msbd.common.enums.RowTerminateStatusEnum;
import kd.mpscmm.msbd.common.utils.CommonUtils;

/**
 * 反审核校验行业务状态是否为已终止
 */
public class RowTerminateValidator extends AbstractValidator {

    @Override
    public Set<String> preparePropertys() {
        Set<String> preparePropertys = super.preparePropertys();
        if (CommonUtils.isNull(preparePropertys)) {
            preparePropertys = new HashSet<>();
        }
        // Only the row status field is needed by validate.
        preparePropertys.add("rowterminatestatus");

        return preparePropertys;
    }

    @Override
    public void validate() {
        for (ExtendedDataEntity data : this.dataEntities) {
            DynamicObject bill = data.getDataEntity();
            DynamicObjectCollection entrys = bill.getDynamicObjectCollection("billentry");
            if (entrys != null && entrys.size() > 0) {
                int size = entrys.size();
                // A new builder per bill keeps row numbers from one bill out of another bill's
                // message.
                StringBuilder rowIndex = new StringBuilder();
                for (int i = 0; i < size; i++) {
                    DynamicObject entry = entrys.get(i);
                    String rowTerminateStatus = entry.getString("rowterminatestatus");
                    // equals is called on the enum value, so a null status simply does not match.
                    if (RowTerminateStatusEnum.ROWTERMINATE.getValue().equals(rowTerminateStatus)) {
                        // Each 1-based position is followed by a comma, e.g. rows 2 and 5 give
                        // "2,5,".
                        rowIndex.append(i + 1);
                        rowIndex.append(',');
                    }
                }
                // Zero length means no terminated row, so no message is added.
                int length = rowIndex.length();
                if (length > 0) {
                    // substring drops the trailing comma, turning "2,5," into "2,5".
                    addMessage(data, String.format(
                            ResManager.loadKDString("物料明细第%1$s行已经终止，不能反审核。", "RowTerminateValidator_0",
                                    "mpscmm-mspur"), rowIndex.substring(0, length - 1)),
                            ErrorLevel.Error);
                }
            }
        }

    }

}
