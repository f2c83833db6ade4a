/*
 * Empty class with no fields or methods.
 */
package com.elritra.superadvise.model.home.work.transfer;

public class TransferMember {

}
