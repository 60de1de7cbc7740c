/*
 * Assembles an XML request body as text in one StringBuilder. The constructor opens the
 * ServiceDataModels and ProAssistEventFlowState root elements, each setter appends one child
 * element and returns the builder for chaining, and build closes the roots and returns the text.
 * Children appear in the order the setters are called, and a setter called twice writes its
 * element twice. Only the note passes through escapeXml; every other value is inserted as raw
 * text.
 */
package com.fenrotix.mitigationphone.beans;

public class EventFlowStatusUpdateBuilder {
    /**
     * Holds the whole document as it grows; nothing is ever removed, so each call only adds to the
     * end.
     */
    private StringBuilder _requestPayload = new StringBuilder();

    /**
     * Opening tags are written at once, so setters can append children straight away.
     */
    public EventFlowStatusUpdateBuilder() {
        addRootElements();
    }

    private void addRootElements() {
        _requestPayload.append("<ServiceDataModels>").append("<ProAssistEventFlowState>");
    }

    private void closeRootElements() {
        _requestPayload.append("</ProAssistEventFlowState>").append("</ServiceDataModels>");
    }

    /**
     * Replaces the five XML special characters with entity references; for example a<b & 'c'
     * becomes a&lt;b &amp; &apos;c&apos;.
     */
    private static String escapeXml(String text) {
        if (text == null) {
            return null;
        }
        // The ampersand is replaced first; if it came later, it would also rewrite the ampersands
        // of the entities just produced, turning &lt; into &amp;lt;.
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&apos;");
    }

    /**
     * Values are appended exactly as given, except the note, which is escaped for XML. A null argument is written as the text "null" inside
     * the element.
     */
    public EventFlowStatusUpdateBuilder setGuid(String guid) {
        _requestPayload.append("<Guid_Tx>").append(guid).append("</Guid_Tx>");
        return this;
    }

    public EventFlowStatusUpdateBuilder setLossGuid(String lossGuid) {
        _requestPayload.append("<LossGuid>").append(lossGuid).append("</LossGuid>");
        return this;
    }

    public EventFlowStatusUpdateBuilder setAssignedUserId(String assignedUserId) {
        _requestPayload.append("<AssignedUserId>").append(assignedUserId).append("</AssignedUserId>");
        return this;
    }

    public EventFlowStatusUpdateBuilder setCreationDate(String creationDate) {
        _requestPayload.append("<CreationDateUtc>").append(creationDate).append("</CreationDateUtc>");
        return this;
    }

    public EventFlowStatusUpdateBuilder setAppointmentStatus(String appointmentStatus) {
        _requestPayload.append("<AppointmentStatus>").append(appointmentStatus).append("</AppointmentStatus>");
        return this;
    }

    public EventFlowStatusUpdateBuilder setAppointmentTimeStamp(String appointmentStatusDate) {
        _requestPayload.append("<AppointmentTimeStampUTC>").append(appointmentStatusDate).append("</AppointmentTimeStampUTC>");
        return this;
    }

    public EventFlowStatusUpdateBuilder setAssignTimeStamp(String assignTimeStamp) {
        _requestPayload.append("<AssignTimeStampUTC>").append(assignTimeStamp).append("</AssignTimeStampUTC>");
        return this;
    }

    public EventFlowStatusUpdateBuilder setPortalIdentifier(String portalIdentifier) {
        _requestPayload.append("<PortalIdentifier>").append(portalIdentifier).append("</PortalIdentifier>");
        return this;
    }

    public EventFlowStatusUpdateBuilder setProjectIdentifier(String projectIdentifier) {
        _requestPayload.append("<ProjectIdentifier>").append(projectIdentifier).append("</ProjectIdentifier>");
        return this;
    }

    public EventFlowStatusUpdateBuilder setEventFlowIdentifier(String eventFlowIdentifier) {
        _requestPayload.append("<EventFlowIdentifier>").append(eventFlowIdentifier).append("</EventFlowIdentifier>");
        return this;
    }

    public EventFlowStatusUpdateBuilder setInitiationDate(String initiationDate) {
        _requestPayload.append("<DateInitiatedUtc>").append(initiationDate).append("</DateInitiatedUtc>");
        return this;
    }

    public EventFlowStatusUpdateBuilder setCompletionDate(String completionDate) {
        _requestPayload.append("<DateCompletedUtc>").append(completionDate).append("</DateCompletedUtc>");
        return this;
    }

    public EventFlowStatusUpdateBuilder setNote(String note) {
        // Escaped, so markup characters typed into a note cannot break the surrounding document.
        _requestPayload.append("<Note>").append(escapeXml(note)).append("</Note>");
        return this;
    }

    public EventFlowStatusUpdateBuilder setActiveStatus(String activeStatus) {
        _requestPayload.append("<Active>").append(activeStatus).append("</Active>");
        return this;
    }

    public EventFlowStatusUpdateBuilder setSource(String source) {
        _requestPayload.append("<Source>").append(source).append("</Source>");
        return this;
    }

    /**
     * Must be the final call: it appends the closing root tags to the same buffer, so a second
     * call adds another pair and any setter called afterwards lands outside the root element.
     */
    public String build() {
        closeRootElements();
        return _requestPayload.toString();

    }
}
