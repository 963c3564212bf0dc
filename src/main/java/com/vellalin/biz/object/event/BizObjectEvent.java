/*
 * Spring application event whose source is the business object it carries, which getBo returns
 * cast back.
 */
package com.vellalin.biz.object.event;

import com.vellalin.biz.object.entity.BizObject;

import org.springframework.context.ApplicationEvent;

/**
 * 业务实体相关事件
 */
public class BizObjectEvent extends ApplicationEvent {

    public BizObjectEvent(BizObject bo) {
        super(bo);
    }

    public BizObject getBo() {
        return (BizObject) source;
    }
}
