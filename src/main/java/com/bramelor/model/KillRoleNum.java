/*
 * Empty class with no fields or methods; its instances carry no data.
 */
package com.bramelor.model;

public class KillRoleNum {
}
