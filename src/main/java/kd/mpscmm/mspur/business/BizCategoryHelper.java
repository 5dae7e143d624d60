/*
 * Classifies a business type ID by whether it equals one of a fixed set of preset IDs: isVMI
 * checks the two VMI IDs, and isCredit checks those two plus the FY purchase ID, matching by
 * Long.equals.
 */
package kd.mpscmm.mspur.business;

import java.util.Arrays;

import kd.mpscmm.mspur.common.consts.BizTypePreConst;

public class BizCategoryHelper {
    public BizCategoryHelper() {
    }

    public static boolean isVMI(Long bizTypeID) {
        Long[] bizTypeIDs4VMI = new Long[]{BizTypePreConst.BIZTYPE_VMI_PUR_ID, BizTypePreConst.BIZTYPE_VMI_PURRETURN_ID};
        return Arrays.asList(bizTypeIDs4VMI).contains(bizTypeID);
    }

    public static boolean isCredit(Long bizTypeID) {
        Long[] bizTypeIDs4Credit = new Long[]{BizTypePreConst.BIZTYPE_FY_PUR_ID, BizTypePreConst.BIZTYPE_VMI_PUR_ID, BizTypePreConst.BIZTYPE_VMI_PURRETURN_ID};
        return Arrays.asList(bizTypeIDs4Credit).contains(bizTypeID);
    }
}
