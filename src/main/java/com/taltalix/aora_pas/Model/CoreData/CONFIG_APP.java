/*
 * Holds a single private Long with no accessors and only the default constructor.
 */
package com.taltalix.aora_pas.Model.CoreData;

public class CONFIG_APP {
    private Long BUILD;
}
