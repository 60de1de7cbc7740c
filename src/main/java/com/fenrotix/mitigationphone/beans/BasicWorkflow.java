package com.fenrotix.mitigationphone.beans;

/**
 * Base type of the workflow rows a workflow processor produces.
 */
public class BasicWorkflow {
}
