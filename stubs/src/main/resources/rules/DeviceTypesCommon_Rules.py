# -*- coding: utf-8 -*-
# Semantic rule of the stub generation plug-in, run for every device type selected for generation
# (SemanticCheckRules:DeviceTypesCommon): the Range Max of an instance must not be below its
# Range Min. A broken rule is reported as a SEVERE message, which stops the generation.
from research.ch.cern.unicos.plugins.interfaces import APlugin
from research.ch.cern.unicos.utilities import SemanticVerifier

RANGE_MIN = "FEDeviceParameters:Range Min"
RANGE_MAX = "FEDeviceParameters:Range Max"


class AllDeviceTypes_Template:

    def initialize(self):
        self.plugin = APlugin.getPluginInterface()
        self.verifier = SemanticVerifier.getUtilityInterface()

    def check(self):
        pass

    def begin(self):
        pass

    def process(self, typeName, typeDefinition, *logicParams):
        deviceType = self.plugin.getUnicosDeviceType(typeName)
        if not deviceType.doesSpecificationAttributeExist(RANGE_MIN) or not deviceType.doesSpecificationAttributeExist(RANGE_MAX):
            return
        for instance in deviceType.getAllDeviceTypeInstances():
            rangeMin = float(instance.getAttributeData(RANGE_MIN))
            rangeMax = float(instance.getAttributeData(RANGE_MAX))
            if not self.verifier.areRangeLimitsValid(rangeMin, rangeMax):
                self.plugin.writeErrorInUABLog("%s %s: the Range Max (%g) is below the Range Min (%g)."
                    % (typeName, instance.getAttributeData("DeviceIdentification:Name"), rangeMax, rangeMin))

    def end(self):
        pass

    def shutdown(self):
        pass
