// Stand-in for the platform's FormOperate (not the real platform): an operation clicked on a form.
package kd.bos.form.operate;

public class FormOperate extends AbstractOperate {

    public FormOperate(String operateKey) {
        super(operateKey);
    }
}
