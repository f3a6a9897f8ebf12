/*
 * Card network constants, each of which converts to the coarser CreditCardType set through
 * toCreditCardType.
 */
package com.valmelia.booking.lib.model

enum class JudoCardType {
    CardNetworkUnknown,
    CardNetworkVisa,
    CardNetworkMasterCard,
    CardNetworkVisaElectron,
    CardNetworkSwitch,
    CardNetworkSolo,
    CardNetworkLaser,
    CardNetworkChinaUnionPay,
    CardNetworkAMEX,
    CardNetworkJCB,
    CardNetworkMaestro,
    CardNetworkVisaDebit,
    CardNetworkMasterCardDebit,
    CardNetworkVisaPurchasing,
    CardNetworkDiscover,
    CardNetworkCarnet,
    CardNetworkCarteBancaire,
    CardNetworkDinersClub,
    CardNetworkElo,
    CardNetworkFarmersCard,
    CardNetworkSoriana,
    CardNetworkPrivateLabelCard,
    CardNetworkQCard,
    CardNetworkStyle,
    CardNetworkTrueRewards,
    CardNetworkUATP,
    CardNetworkBankCard,
    CardNetworkBanamex_Costco,
    CardNetworkInterPayment,
    CardNetworkInstaPayment,
    CardNetworkDankort;


    /**
     * Folds several networks into one type. All four Visa variants map to VISA_DELTA, and
     * MasterCard, MasterCardDebit and Maestro map to MASTERCARD. AMEX, Switch, Discover, JCB,
     * ChinaUnionPay and DinersClub each have their own type. Every other network without a branch,
     * for example Solo, Laser, Elo or Dankort, yields UNKNOWN.
     */
    fun toCreditCardType(): CreditCardType {
        return when (this) {
            CardNetworkVisa, CardNetworkVisaElectron, CardNetworkVisaDebit, CardNetworkVisaPurchasing -> CreditCardType.VISA_DELTA
            CardNetworkMasterCard, CardNetworkMasterCardDebit, CardNetworkMaestro -> CreditCardType.MASTERCARD
            CardNetworkAMEX ->  CreditCardType.AMEX
            CardNetworkSwitch ->  CreditCardType.SWITCH_SOLO
            CardNetworkDiscover ->  CreditCardType.DISCOVER
            CardNetworkJCB ->  CreditCardType.JCB
            CardNetworkChinaUnionPay ->  CreditCardType.CHINA_UNION_PAY
            CardNetworkDinersClub ->  CreditCardType.DINERS_CLUB
            else ->  CreditCardType.UNKNOWN
        }
    }
}
