package com.obsanor.task.event

//页面切换为任务页面的事件
class ChangeToTaskFrmEvent {
}
