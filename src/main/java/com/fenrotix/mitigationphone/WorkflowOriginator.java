/*
 * Two enum constants, LossList and LossTripManager, with no fields or methods.
 */
package com.fenrotix.mitigationphone;


public enum WorkflowOriginator { LossList, LossTripManager }
