package io.aida.plato.activities.book_appointments;

/**
 * The day before a confirmed meeting: asks to reconfirm it, as SendMeetingMorningReminder reminds of it on the day.
 */
public class SendMeetingReconfirmationReminder extends SendMeetingMorningReminder {

    @Override
    protected String messageKey() {
        return "meeting.message.reconfirm";
    }
}
