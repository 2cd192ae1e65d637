/*
 * A background loop posts MSG_UPDATE_TIME to the service's work handler about once a second while
 * the service's timing flag is set, and an interrupt also ends the loop.
 */
package com.dordero.core;

class RecordTimerRunnable implements Runnable {

    final RecorderService service;

    RecordTimerRunnable(RecorderService recorderservice) {
        service = recorderservice;
    }

    @Override
    public void run() {
        // 计时期间每秒刷新一次录制时长
        while (service.timing) {
            service.workHandler.sendEmptyMessage(RecorderService.MSG_UPDATE_TIME);
            try {
                Thread.sleep(1000L);
            } catch (InterruptedException e) {
                break;
            }
        }
    }
}
