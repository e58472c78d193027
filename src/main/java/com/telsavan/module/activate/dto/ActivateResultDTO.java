/*
 * Activation result that takes all its fields from XdH5InitResultedDTO.
 */
package com.telsavan.module.activate.dto;

import com.xd.framework.module.h5.XdH5InitResultedDTO;

public class ActivateResultDTO extends XdH5InitResultedDTO {
}
