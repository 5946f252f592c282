/*
 * Holds no state and reads nothing; its only member is an empty no-argument constructor.
 */
package com.mycompany.csc_export.con_parser;

public class KTagAI_EnterPatrolPath {
    
    public KTagAI_EnterPatrolPath() {
        
    }
    
}
