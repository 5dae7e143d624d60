/*
 * Constants naming the business types of the purchase preprocessing bills, each type given twice:
 * once as a string number and once as a Long id. Types fall into material, outsourced, service,
 * expense, VMI and resource groups, and each return type's number adds one digit to its group's
 * three-digit number, as 1101 to 1103 under 110.
 */
package kd.mpscmm.mspur.common.consts;

/** 
* @Description 预处理单业务类型常量
*/
public class BizTypePreConst {
	
	// 物资采购预处理单物资采购(110)
	public static final String BIZTYPE_MATERIAL_PUR_NUM = "110";
	/**
	 * The ids are boxed Long values far outside the Long cache, so compare them with equals or
	 * longValue(), never with ==.
	 */
	public static final Long BIZTYPE_MATERIAL_PUR_ID = 422857170485263360L;
	// 物资采购预处理单原材料退货(1101)
	public static final String BIZTYPE_MATERIAL_PURRETURN_NUM = "1101";
	public static final Long BIZTYPE_MATERIAL_PURRETURN_ID = 688847172015446016L;
	// 物资采购预处理单委外退货(1102)
	public static final String BIZTYPE_MATERIAL_PURRETURN_BU_NUM = "1102";
	public static final Long BIZTYPE_MATERIAL_PURRETURN_BU_ID = 688850502762584064L;
	// 物资采购预处理单原材料置换退货(1103)
	public static final String BIZTYPE_MATERIAL_PURRETURN_HUAN_NUM = "1103";
	public static final Long BIZTYPE_MATERIAL_PURRETURN_HUAN_ID = 688851487090338816L;

	// 委外采购预处理单物资采购(111)
	public static final String BIZTYPE_ZC_PUR_NUM = "111";
	public static final Long BIZTYPE_ZC_PUR_ID = 422860896797212672L;
	// 委外采购预处理单委外退货(1111)
	public static final String BIZTYPE_ZC_PURRETURN_NUM = "1111";
	/**
	 * 1111 follows the same pattern as 1101: the parent number 111 plus one digit.
	 */
	public static final Long BIZTYPE_ZC_PURRETURN_ID = 691914634286114816L;

	// 服务采购预处理单服务采购(112)
	public static final String BIZTYPE_FW_PUR_NUM = "112";
	public static final Long BIZTYPE_FW_PUR_ID = 422860087598529536L;

	// 费用采购预处理单服务采购(113)
	public static final String BIZTYPE_FY_PUR_NUM = "113";
	public static final Long BIZTYPE_FY_PUR_ID = 744833764588533760L;
	
	// VMI采购预处理单(130)
	public static final String BIZTYPE_VMI_PUR_NUM = "130";
	public static final Long BIZTYPE_VMI_PUR_ID = 688852433954466816L;
	// VMI退货预处理单(1301)
	public static final String BIZTYPE_VMI_PURRETURN_NUM = "1301";
	public static final Long BIZTYPE_VMI_PURRETURN_ID = 691915699186345984L;
	
	// 资源采购预处理单（120）
    public static final String BIZTYPE_ZY_PUR_NUM = "120";
    public static final Long BIZTYPE_ZY_PUR_ID = 688851903525902336L;
}
