// Stand-in for the platform's IFormView (not the real platform): an open form as its plug-ins see it (standin.FormView runs it).
package kd.bos.form;

import java.util.Map;

import kd.bos.entity.datamodel.IDataModel;

public interface IFormView {
    <T> T getControl(String key);

    IDataModel getModel();

    String getEntityId();

    FormShowParameter getFormShowParameter();

    IPageCache getPageCache();

    void updateView(String key);

    void updateView(String key, int rowIndex);

    void setEnable(Boolean enable, String... keys);

    /** rowIndex -1: the whole column. */
    void setEnable(Boolean enable, int rowIndex, String... keys);

    void showConfirm(String msg, MessageBoxOptions options, ConfirmTypes type, ConfirmCallBackListener callBack);

    void showConfirm(String msg, String title, MessageBoxOptions options, ConfirmTypes type,
            ConfirmCallBackListener callBack, Map<Integer, String> buttonNames, String customValue);

    void showTipNotification(String msg);

    void showForm(FormShowParameter parameter);

    void returnDataToParent(Object data);

    void close();

    <T> T getService(Class<T> type);
}
