/*
 * A list-view object that extends the form design entity with four extra strings: the form code
 * and form status for the PC layout, and the same two values for the mobile layout. Each is a
 * plain field with a getter and a setter, and no logic links them. Any of them may stay null when
 * no value is set.
 */
package com.vellalin.biz.view.entity.vo;

import com.vellalin.biz.view.entity.BizFormDesign;

/**
 * <pre>
 *  表单管理VO类
 * </pre>
 */
public class BizFormDesignListVO extends BizFormDesign {

    /**
     * pc端的表单code
     */
    private String  pcFormCode;

    /**
     * pc端的表单状态
     */
    private String  pcFormStatus;

    /**
     * 移动端的表单code
     */
    private String  mbFormCode;

    /**
     * 移动端的表单状态
     */
    private String  mbFormStatus;

    public String getPcFormCode() {
        return pcFormCode;
    }

    public void setPcFormCode(String pcFormCode) {
        this.pcFormCode = pcFormCode;
    }

    public String getMbFormCode() {
        return mbFormCode;
    }

    public void setMbFormCode(String mbFormCode) {
        this.mbFormCode = mbFormCode;
    }

    public String getPcFormStatus() {
        return pcFormStatus;
    }

    public void setPcFormStatus(String pcFormStatus) {
        this.pcFormStatus = pcFormStatus;
    }

    public String getMbFormStatus() {
        return mbFormStatus;
    }

    public void setMbFormStatus(String mbFormStatus) {
        this.mbFormStatus = mbFormStatus;
    }
}
