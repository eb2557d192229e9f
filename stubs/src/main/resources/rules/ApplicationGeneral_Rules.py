# -*- coding: utf-8 -*-
# Application general rules of the stub generation plug-in (SemanticCheckRules:ApplicationGeneral,
# which the verification requires): the stub application has no application-wide rule; its rule is
# in DeviceTypesCommon_Rules.py.


class ApplicationGeneral_Template:

    def initialize(self):
        pass

    def check(self):
        pass

    def begin(self):
        pass

    def process(self, config, *logicParams):
        pass

    def end(self):
        pass

    def shutdown(self):
        pass
