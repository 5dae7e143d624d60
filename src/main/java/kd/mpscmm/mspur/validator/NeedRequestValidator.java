/*
 * Requires entry rows whose material is flagged isneedrequest to come from a source bill. For each
 * billentry row with a material, when the flag is true and srcbillid is 0, it adds an error naming
 * the 1-based row. Rows without a material, or with an unflagged material, always pass.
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
import kd.mpscmm.msbd.common.utils.CommonUtils;

public class NeedRequestValidator extends AbstractValidator {

    @Override
    public Set<String> preparePropertys() {
        Set<String> preparePropertys = super.preparePropertys();
        if (CommonUtils.isNull(preparePropertys)) {
            preparePropertys = new HashSet<>();
        }
        // material supplies the isneedrequest flag and srcbillid the link checked in validate.
        preparePropertys.add("material");
        preparePropertys.add("srcbillid");
        return preparePropertys;
    }

    @Override
    public void validate() {
        for (ExtendedDataEntity data : dataEntities) {
            DynamicObject bill = data.getDataEntity();
            DynamicObjectCollection entrys = bill.getDynamicObjectCollection("billentry");
            if (entrys != null && entrys.size() > 0) {
                for (int i = 0; i < entrys.size(); i++) {
                    DynamicObject entry = entrys.get(i);
                    DynamicObject material = entry.getDynamicObject("material");
                    if (material == null) {
                        continue;
                    }
                    // The flag is read from the material object loaded with the row, not from the
                    // row itself.
                    boolean isNeedRequest = material.getBoolean("isneedrequest");
                    if (!isNeedRequest) {
                        continue;
                    }
                    long srcBillId = entry.getLong("srcbillid");
                    // A source bill id of 0 means the row has no source; for example, the third
                    // row in that state produces an error for row 3.
                    if (0 == srcBillId) {
                        addMessage(data, String.format(ResManager.loadKDString("第%1$s行物料明细中的物料需要请购。",
                                "NeedRequestValidator_0", "mpscmm-mspur"), i + 1), ErrorLevel.Error);
                    }
                }
            }
        }
    }
}
