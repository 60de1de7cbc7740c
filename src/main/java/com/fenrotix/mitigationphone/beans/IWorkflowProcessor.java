package com.fenrotix.mitigationphone.beans;

import java.util.List;

/**
 * Returns the list of workflows for a job
 */
public interface IWorkflowProcessor {
    <T extends BasicWorkflow> List<ContextualWorkflowWrapper<T>> process(String jobId);
}
